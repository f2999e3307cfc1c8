/*
 * Read-only row of nickname, transaction time and VIP type, all strings; the class never assigns
 * its fields.
 */
package com.sm.applock.api;

public class AboutBean {
    private String wxnickname;
    private String transdt;
    private String viptype;

    public String getWxnickname() {
        return wxnickname;
    }

    public String getTransdt() {
        return transdt;
    }

    public String getViptype() {
        return viptype;
    }
}
