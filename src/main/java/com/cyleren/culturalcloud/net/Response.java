package com.cyleren.culturalcloud.net;

/**
 * Envelope of every reply: code 200 means success ({@link Code#ERROR_SUCCESS}), msg is the error text,
 * tip an optional note toasted on success, data the payload.
 */
public class Response<T> {
    private int code;
    private String msg;
    private String tip;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTip() {
        return tip;
    }

    public T getData() {
        return data;
    }
}
