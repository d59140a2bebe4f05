package com.evnotro.yqzyapp.mvp;

/**
 * The server's envelope of every answer: code 200 carries data, any other code a message.
 */
public class BaseResponse<T> {
    public static final int OK = 200;
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
