package com.sm.applock.utils;

import com.blankj.utilcode.util.Utils;
import com.sm.applock.api.ApiUtils;

/**
 * Reports how a payment ended. tradeNo is the order the last payment attempt opened.
 */
public class ApiReportedUtils {

    public static String tradeNo;

    public static void successPayStatus(String tradeNo, String status) {
        ApiUtils.report(Utils.getApp(), "pay_status:" + tradeNo + ":" + status);
    }
}
