// Stand-in for the maker's ad library (com.jalbedor.lib): ad event tracking; no ad network here, so nothing is sent.
package com.jalbedor.lib.ui.splash;

public class AdHttpHolderUtils {

    public static void report(int type, int adKind, int state) {
    }
}
