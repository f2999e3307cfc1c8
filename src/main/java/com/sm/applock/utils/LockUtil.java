package com.sm.applock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.activity.pwd.NumberPwdActivity;
import com.sm.applock.view.ConvertCodeDialog;
import com.sm.applock.view.InviteCodeDialog;
import com.sm.applock.view.LoginDialog;

import org.greenrobot.eventbus.EventBus;

public class LockUtil {

    public interface OnClick {
        void onClick();
    }

    /**
     * Whether the user is VIP (stored "isVip"). Asked with showBuy, a non-VIP user is sent to the VIP
     * tab ("buyVip", answered by HomeActivity).
     */
    public static boolean isVIP(boolean showBuy) {
        boolean vip = SPUtils.getInstance().getBoolean("isVip");
        if (!vip && showBuy) {
            EventBus.getDefault().post("buyVip");
        }
        return vip;
    }

    /** Free mode (everything open without VIP) has no source, so it is off. */
    public static boolean isFree() {
        return false;
    }

    /** Whether this app may read usage stats (needed to see which app is in front). */
    public static boolean isStatAccessPermissionSet(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isHasAccessPermissionSet(Context context) {
        return isStatAccessPermissionSet(context);
    }

    /** Whether the system has a settings screen where usage access can be granted. */
    public static boolean isNoOption(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void showOverlayDialog(Activity activity, OnClick onClick) {
        new AlertDialog.Builder(activity)
                .setTitle("开启悬浮窗权限")
                .setMessage("为了在加锁的应用打开时及时显示解锁界面，请允许应用锁\"显示在其他应用的上层\"。")
                .setPositiveButton("去开启", (dialog, which) -> onClick.onClick())
                .setNegativeButton("取消", null)
                .show();
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the login dialog when no user is signed in. */
    public static void isLogin(Activity activity) {
        if (!SPUtils.getInstance().getBoolean("SP_IS_LOGIN")) {
            new LoginDialog(activity).show();
        }
    }

    public static void openInviteCodeDialog(String title) {
        new InviteCodeDialog(ActivityUtils.getTopActivity(), title).show();
    }

    public static void openConvertCodeDialog(String title) {
        new ConvertCodeDialog(ActivityUtils.getTopActivity(), title).show();
    }

    /** Opens the screen where the number password (Contants.KEY_PWD) is set. */
    public static void goForgetPwdAct(Context context) {
        context.startActivity(new Intent(context, NumberPwdActivity.class));
    }
}
