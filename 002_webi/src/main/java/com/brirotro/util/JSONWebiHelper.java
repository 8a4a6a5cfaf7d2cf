package com.brirotro.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Builds the JSON answers of the servlets: the JSON of a Java object, or an error object
 * {"success": "false", "message": ...}.
 */
public class JSONWebiHelper {

    private final Gson gson = new Gson();

    private Object javaClass;

    private String errorMsg;

    public void setJavaClass(Object javaClass) {
        this.javaClass = javaClass;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * @return the JSON of the object given to setJavaClass
     */
    public String jsonToString() {
        return gson.toJson(javaClass);
    }

    /**
     * @return the error object holding the message given to setErrorMsg
     */
    public String jsonToErrorString() {
        JsonObject error = new JsonObject();
        error.addProperty("success", "false");
        error.addProperty("message", errorMsg);
        return gson.toJson(error);
    }
}
