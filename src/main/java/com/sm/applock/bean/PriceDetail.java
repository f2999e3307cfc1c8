/*
 * One priced goods entry with its current price as an int plus a description, name and id, all
 * read-only through getters.
 */
package com.sm.applock.bean;

public class PriceDetail {
    private int priceNow;
    private String goodsDescription;
    private String goodsName;
    private String goodsId;

    public int getPriceNow() {
        return priceNow;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
