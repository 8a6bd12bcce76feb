package com.alsavio.gtct.beans;


/**
 * Wrapper of every answer of the web service: a response code, a message and the typed payload.
 */
public class WrapperBean<T> {
    private int responseCode;
    private String message;
    private T response;

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResponse() {
        return response;
    }
}
