/*
 * Read-only pair of a trade number and a detail string, exposed through getters.
 */
package com.sm.applock.bean;

public class AliPayResultBean {
    private String tradeNo;
    private String detail;

    public String getTradeNo() {
        return tradeNo;
    }

    public String getDetail() {
        return detail;
    }
}
