/*
 * Payment order body that APIService sends to both wxvippay and AliVIPPay. It has only setters, so
 * every field stays null until the caller sets it, and the amount is carried as a string.
 */
package com.sm.applock.api;

public class WXPayRequest {
    private String goodsId;
    private String goodsName;
    private String money;
    private String pkgname;
    private String token;
    private String channelid;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }
}
