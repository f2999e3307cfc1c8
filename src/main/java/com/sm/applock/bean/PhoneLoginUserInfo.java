/*
 * Read-only user data from a phone login: token, icon, nickname and mobile, each returned by a
 * getter, with no setters declared.
 */
package com.sm.applock.bean;

public class PhoneLoginUserInfo {
    private String token;
    private String icon;
    private String nickName;
    private String mobile;

    public String getToken() {
        return token;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }
}
