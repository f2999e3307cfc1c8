/*
 * Write-only request for a phone login with mobile, pkgName, vcode and version, each set by its
 * own setter, with no getters declared.
 */
package com.sm.applock.bean;

public class PhoneLoginRequest {
    private String mobile;
    private String pkgName;
    private String vcode;
    private String version;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
