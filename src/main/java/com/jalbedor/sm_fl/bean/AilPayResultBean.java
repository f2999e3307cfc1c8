package com.jalbedor.sm_fl.bean;

/**
 * Server answer to an Alipay order: detail is the order string handed to the Alipay client.
 */
public class AilPayResultBean {

    private int code;
    private String msg;
    private String detail;
    private String tradeNo;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
