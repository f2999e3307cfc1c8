/*
 * Write-only request with app channel, app version, code, device id and package name; each setter
 * fills one field and returns nothing, so calls cannot be chained as they can with
 * WebRequest.Builder.
 */
package com.sm.applock.bean;

public class LoginRequest {
    private String appChannel;
    private String appVersion;
    private String code;
    private String deviceId;
    private String pkgName;

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
