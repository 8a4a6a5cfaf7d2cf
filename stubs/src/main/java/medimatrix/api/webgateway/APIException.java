/* Stand-in for the outside API gateway client: a request the gateway refused. */
package medimatrix.api.webgateway;

public class APIException extends Exception {

    private static final long serialVersionUID = 1L;

    public APIException(String message) {
        super(message);
    }
}
