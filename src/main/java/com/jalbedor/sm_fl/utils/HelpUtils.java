package com.jalbedor.sm_fl.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.just.agentweb.AgentWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HelpUtils {

    /** Set once a reward video has been watched; the host then tells the page (overlookVideo) and clears it. */
    public static boolean isShowed;
    /** Coins of the last reward and the text of the button that collects them. */
    public static int coin;
    public static String mBtnName;

    private static long lastClickTime;

    public static int getCoin() {
        return coin;
    }

    /** The day's key, e.g. 20240131. */
    public static String getNow() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /** True when at least a second has passed since the last accepted click. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    // No reward-video SDK is part of this build, so every request ends as "no ad".
    public static void ShowRewardVideo(Activity activity, String from, AgentWeb agentWeb, int type, String callbackJs,
                                       String csjCodeId, String gdtCodeId, String ksCodeId, String bdCodeId) {
        noAd(agentWeb, callbackJs);
    }

    public static void ShowRewardVideo(Activity activity, String from, AgentWeb agentWeb, int type, String callbackJs,
                                       String adType, String adId, long timeout, String callInfo) {
        noAd(agentWeb, callbackJs);
    }

    public static void ShowLocalRewardVideo(Activity activity, String from, AgentWeb agentWeb, int rewardType, String callbackJs) {
        noAd(agentWeb, callbackJs);
    }

    private static void noAd(AgentWeb agentWeb, String callbackJs) {
        ToastUtils.showShort("暂无广告");
        if (agentWeb != null && !TextUtils.isEmpty(callbackJs)) {
            agentWeb.getJsAccessEntrace().quickCallJs(callbackJs, "Error:暂无广告");
        }
    }
}
