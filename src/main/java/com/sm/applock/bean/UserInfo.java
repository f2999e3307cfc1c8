/*
 * The signed-in user's token, nickname and headimgurl; the token is fixed at construction, while
 * the other two have setters, which is how CommLockInfoManager.getUserInfos rebuilds a stored row.
 */
package com.sm.applock.bean;

public class UserInfo {
    private String token;
    private String nickname;
    private String headimgurl;

    public UserInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
