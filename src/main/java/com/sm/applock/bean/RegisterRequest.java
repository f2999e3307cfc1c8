/*
 * Write-only request with a mobile number and a package name, each filled by its setter.
 */
package com.sm.applock.bean;

public class RegisterRequest {
    private String mobile;
    private String pkgName;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
