package com.sm.applock.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sm.applock.R;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the widget: every app whose widget flag is set, with its name and lock state. A row's
 * fill-in intent carries the package, which WidgetProvider's "itemClick" hands to the unlock screen.
 */
public class MyRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /** The listed apps; GestureSelfUnlockActivity updates an entry after a widget unlock. */
    public static List<CommLockInfo> commLockInfos = new ArrayList<>();

    private final Context mContext;

    public MyRemoteViewsFactory(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        commLockInfos = new CommLockInfoManager(mContext).getAddWidgetAppInfo();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return commLockInfos.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        CommLockInfo info = commLockInfos.get(position);
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.item_widget);
        views.setTextViewText(R.id.widget_app_name, info.getAppName());
        views.setTextViewText(R.id.widget_lock_state, info.isLocked() ? "已加锁" : "未加锁");
        views.setTextColor(R.id.widget_lock_state, mContext.getResources()
                .getColor(info.isLocked() ? R.color.safe_locked : R.color.safe_unlocked));
        views.setOnClickFillInIntent(R.id.widget_item, new Intent().putExtra(Contants.KEY_PACKAGE_NAME, info.getPackageName()));
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
