/*
 * Result whose detail object holds a channel id, read in two steps: getDetail, then getChannelId.
 */
package com.sm.applock.bean;

public class GetChannelResultBean {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private String channelId;

        public String getChannelId() {
            return channelId;
        }
    }
}
