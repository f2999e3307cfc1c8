/*
 * Request that carries only a package name, set through its single setter.
 */
package com.sm.applock.bean;

public class GetChannelIdRequest {
    private String pkgname;

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }
}
