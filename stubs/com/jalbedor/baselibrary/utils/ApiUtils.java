// Stand-in for the maker's base library (com.jalbedor.baselibrary): hands an event on to the app's own reporting.
package com.jalbedor.baselibrary.utils;

import com.blankj.utilcode.util.Utils;

public class ApiUtils {

    public static void report(String event) {
        com.sm.applock.api.ApiUtils.report(Utils.getApp(), event);
    }
}
