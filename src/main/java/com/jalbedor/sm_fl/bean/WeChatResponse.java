/*
 * Carries the server's answer to a WeChat order. code, msg and tradeNo are read directly, but
 * detail must be parsed a second time into the nested WeChatBean, whose six strings are the signed
 * values for the WeChat payment call.
 */
package com.jalbedor.sm_fl.bean;

/**
 * Server answer to a WeChat order: detail is a JSON string of {@link WeChatBean}.
 */
public class WeChatResponse {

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

    /**
     * With no setters, a WeChatBean gets its values by parsing detail, not from code that builds
     * one.
     */
    public static class WeChatBean {
        private String appid;
        private String partnerid;
        private String noncestr;
        private String timestamp;
        private String prepayid;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }
    }
}
