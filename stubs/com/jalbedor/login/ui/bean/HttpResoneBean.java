// Stand-in for the maker's login module (com.jalbedor.login): the server's answer code (Gson target).
package com.jalbedor.login.ui.bean;

public class HttpResoneBean {

    private int code;

    public int getCode() {
        return code;
    }
}
