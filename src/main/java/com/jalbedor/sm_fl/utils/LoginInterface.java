package com.jalbedor.sm_fl.utils;

/**
 * Implemented by the host app's login class, named to HomaMainActivity through the "clsName" extra
 * (created with its public no-arg constructor).
 */
public interface LoginInterface {

    void login();

    boolean islogin();
}
