/*
 * Generic reply of an integer code and a message, exposed read-only.
 */
package com.sm.applock.api;

public class CommonResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
