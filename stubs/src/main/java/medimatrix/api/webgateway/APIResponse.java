/* Stand-in for the outside API gateway client: the answer to one gateway request. */
package medimatrix.api.webgateway;

public class APIResponse {

    private final Object data;

    APIResponse(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
