/*
 * Wrapper whose detail field holds one PhoneLoginUserInfo.
 */
package com.sm.applock.bean;

public class PhoneLoginUserInfoResult {
    private PhoneLoginUserInfo detail;

    public PhoneLoginUserInfo getDetail() {
        return detail;
    }
}
