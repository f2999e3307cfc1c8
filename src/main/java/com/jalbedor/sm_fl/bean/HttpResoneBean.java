package com.jalbedor.sm_fl.bean;

/**
 * Server answer to the trade query; code 200 means paid.
 */
public class HttpResoneBean {

    private int code;

    public int getCode() {
        return code;
    }
}
