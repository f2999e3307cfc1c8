// Stand-in for the maker's base library (com.jalbedor.baselibrary): Android id, QQ customer-service chat, the named agreement.
package com.jalbedor.baselibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.DeviceUtils;

public class CommonUtils {

    /** Placeholder: the customer-service QQ number is the publisher's to fill in. */
    private static final String KF_QQ = "YOUR_KF_QQ_NUMBER";

    public static String getAndroidID() {
        return DeviceUtils.getAndroidID();
    }

    public static void startQQCustomerService(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + KF_QQ)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.allShow("请先安装QQ");
        }
    }

    /** The agreement texts are not part of this build, so the dialog names the agreement only. */
    public static void startPrivacyActivity(Activity activity, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("《" + title + "》全文暂未提供。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
