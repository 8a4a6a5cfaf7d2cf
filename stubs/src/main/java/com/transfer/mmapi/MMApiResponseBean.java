/* Stand-in for the outside API gateway client: the gateway's answer to a session request. */
package com.transfer.mmapi;

public class MMApiResponseBean {

    private final String message;

    public MMApiResponseBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
