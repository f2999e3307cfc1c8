/*
 * Request with a package name and a version name, both set only through the constructor.
 */
package com.sm.applock.bean;

public class PriceRequest {
    private String packageName;
    private String versionName;

    public PriceRequest(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }
}
