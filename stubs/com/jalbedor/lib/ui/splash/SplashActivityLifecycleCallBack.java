// Stand-in for the maker's ad library (com.jalbedor.lib): the "show a splash ad on return" flag; no splash ad exists.
package com.jalbedor.lib.ui.splash;

public class SplashActivityLifecycleCallBack {

    public static boolean showAd = true;
}
