/*
 * Asks the launcher to pin a shortcut through the AndroidX compat API, which also works with
 * launchers older than Android 8. The pin is confirmed through the system, and no callback is
 * passed, so the caller is not told the outcome.
 */
package com.jalbedor.sm_fl.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.ToastUtils;

public class MyShortcutManager {

    /**
     * Asks the launcher to pin a shortcut labelled actionName that opens the activity class named by splash
     * (the app's launch activity when splash is empty).
     */
    public static void addShortCut(Context context, String actionName, String splash) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ToastUtils.showShort("当前桌面不支持添加快捷方式");
            return;
        }
        // An empty splash falls back to the app's launch intent. setClassName does not check that
        // the named class exists.
        Intent intent = TextUtils.isEmpty(splash)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, splash);
        if (intent == null) {
            return;
        }
        // Shortcut intents must carry an action, so ACTION_VIEW is set on the launch intent as
        // well.
        intent.setAction(Intent.ACTION_VIEW);
        // actionName is both the shortcut id and its label, so pinning the same name again targets
        // the same shortcut.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, actionName)
                .setShortLabel(actionName)
                .setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
