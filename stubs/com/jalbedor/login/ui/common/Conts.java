// Stand-in for the maker's login module (com.jalbedor.login): the payment query address, through the app's server setting.
package com.jalbedor.login.ui.common;

import com.sm.applock.api.HttpPro;

public class Conts {

    public static final String QUERYTRAN = HttpPro.server("https://api.example/pay/querytran");
}
