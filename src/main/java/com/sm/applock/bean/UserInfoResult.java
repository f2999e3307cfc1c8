/*
 * Wrapper whose detail field holds one UserInfo.
 */
package com.sm.applock.bean;

public class UserInfoResult {
    private UserInfo detail;

    public UserInfo getDetail() {
        return detail;
    }
}
