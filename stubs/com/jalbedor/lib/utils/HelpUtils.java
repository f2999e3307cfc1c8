// Stand-in for the maker's ad library (com.jalbedor.lib): banner ads (none is shown) and the ad-settings dialog.
package com.jalbedor.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RelativeLayout;

public class HelpUtils {

    public interface OnBannerClick {
        void close();

        void goToVIP();
    }

    public static void showBannerLayout(Activity activity, RelativeLayout container, String csjCodeId, String gdtCodeId,
                                        String ksCodeId, OnBannerClick onBannerClick) {
    }

    public static void startAdSetActivity(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("广告设置")
                .setMessage("本版本不展示广告。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
