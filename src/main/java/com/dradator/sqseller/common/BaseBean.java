package com.dradator.sqseller.common;

/**
 * The seller API's reply envelope; code 200 is success.
 */
public class BaseBean<T> {

    public int code;
    public String msg;
    /**
     * Parsed as the JsonCallback's type argument, and null when the reply has no data.
     */
    public T data;
    public String serverTime;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
