// Stand-in for the maker's base library (com.jalbedor.baselibrary): device id, version name, package and app name.
package com.jalbedor.baselibrary.utils;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;

public class AppUtils {

    /** The device's ANDROID_ID ("" when the system has none). */
    public static String getDevicedId(Context context) {
        return DeviceUtils.getAndroidID();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName(context.getPackageName());
    }

    public static String getAppName(Context context) {
        return com.blankj.utilcode.util.AppUtils.getAppName(context.getPackageName());
    }
}
