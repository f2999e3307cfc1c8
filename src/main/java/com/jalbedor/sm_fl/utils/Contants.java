package com.jalbedor.sm_fl.utils;

import com.sm.applock.api.HttpPro;

public class Contants {

    /** Step counting runs only while this is true (set once the activity-recognition permission is there). */
    public static boolean startStep = false;
    /** Preference key prefixes, followed by {@link HelpUtils#getNow()}: the day's first counter reading and its steps. */
    public static final String firstStep = "firstStep";
    public static final String currentStep = "currentStep";
    /** Intent extra naming the entrance the task center was opened from. */
    public static final String sp_taskCenter = "sp_taskCenter";
    /** Package name reported to the page; empty reports the app's own. */
    public static String APP_PKG = "";

    public static final String ALIVIPPAY = HttpPro.server("https://api.example/pay/alipay");
    public static final String WXVIPPAY = HttpPro.server("https://api.example/pay/wxpay");
    public static final String QUERYTRAN = HttpPro.server("https://api.example/pay/querytran");
}
