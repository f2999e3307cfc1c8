/*
 * Drives the home-screen widget: it fills the widget's list from MyRemoteViewsService and routes
 * row taps back to itself as a broadcast. A tap opens SplashAppLockActivity for the tapped
 * package, but only for VIP users who have the access permission checked by LockUtil; every tap is
 * reported. Enabling and disabling record whether a widget exists, and disabling also clears each
 * app's widget choice.
 */
package com.sm.applock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.SplashAppLockActivity;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.utils.ToastUtil;

import java.util.List;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * The same action is set on the tap template and matched in onReceive.
     */
    private String clickAction = "itemClick";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Updating by component name applies these views to every instance, whatever ids were
        // passed.
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.layout_widget);
        //给列表设置远程Adapter
        Intent intent = new Intent(context, MyRemoteViewsService.class);
        // Only the first id is forwarded, so an empty array throws here.
        intent.putExtra("appWidgetId", appWidgetIds[0]);
        remoteViews.setRemoteAdapter(R.id.widget_list, intent);
        remoteViews.setEmptyView(R.id.widget_list, R.id.widget_none_data);
        Intent clickintent = new Intent(context, WidgetProvider.class);
        clickintent.setAction(clickAction);
        clickintent.setData(Uri.parse(clickintent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickintent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each row's fill-in intent is merged into this template; the package name read in
        // onReceive is not set here, so it arrives through that merge.
        remoteViews.setPendingIntentTemplate(R.id.widget_list, pendingIntent);

        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals(clickAction)) {
            if (LockUtil.isVIP(false)) {
                if (LockUtil.isHasAccessPermissionSet(context)) {
                    Intent lockIntent = new Intent(context, SplashAppLockActivity.class);
                    lockIntent.putExtra(Contants.KEY_FROM_WIDGET, true);
                    lockIntent.putExtra(Contants.KEY_PACKAGE_NAME, intent.getStringExtra(Contants.KEY_PACKAGE_NAME));
                    // Needed because the activity is started from a receiver context, not from an
                    // activity.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockIntent);
                } else {
                    ToastUtil.showToast("请开启获取应用信息权限！");
                }
            } else {
                ToastUtil.showToast("开通VIP才能使用本功能！");
            }
            // Reported whether or not the tap opened anything.
            ApiUtils.report(context, Contants.report_event_click_widget);
        }
    }


    /**
     * Runs when the last instance is removed: every app marked for the widget is unmarked in
     * storage, and the flag is cleared.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CommLockInfoManager commLockInfoManager = new CommLockInfoManager(context);
        List<CommLockInfo> addWidgetAppInfo = commLockInfoManager.getAddWidgetAppInfo();
        if (addWidgetAppInfo != null && addWidgetAppInfo.size() > 0) {
            for (int i = 0; i < addWidgetAppInfo.size(); i++) {
                commLockInfoManager.updateisAddWidgetStatus(addWidgetAppInfo.get(i).getPackageName(), false);
            }
        }
        SPUtils.getInstance().put(Contants.KEY_ADD_WIDGET, false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance is added.
        SPUtils.getInstance().put(Contants.KEY_ADD_WIDGET, true);
        ApiUtils.report(context, Contants.report_event_add_widget);
    }
}
