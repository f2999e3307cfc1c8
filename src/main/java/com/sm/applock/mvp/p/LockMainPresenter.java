/*
 * loadAppInfo runs load on a new worker thread and posts the finished list to a main-looper
 * Handler, which passes it on only if onDestroy has not cleared mView by then. mView is the one
 * field shared across threads, hence volatile. Each call starts its own thread, so overlapping
 * calls each deliver a list, in whatever order their threads finish.
 */
package com.sm.applock.mvp.p;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.mvp.contract.LockMainContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the launchable apps (other than this one) off the main thread, stores new ones, merges the
 * stored lock state and hands the list to the view on the main thread.
 */
public class LockMainPresenter {
    private volatile LockMainContract.View mView;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LockMainPresenter(LockMainContract.View view, Context ctx) {
        mView = view;
        // The application context is kept so the worker thread holds no Activity alive.
        mContext = ctx.getApplicationContext();
    }

    public void loadAppInfo(Context context) {
        if (mView == null) {
            return;
        }
        new Thread(() -> {
            List<CommLockInfo> list = load();
            mHandler.post(() -> {
                // Read once into a local so the null check and the call use the same read of the
                // volatile field.
                LockMainContract.View view = mView;
                if (view != null) {
                    view.loadAppInfoSuccess(list);
                }
            });
        }).start();
    }

    public void onDestroy() {
        mView = null;
    }

    private List<CommLockInfo> load() {
        PackageManager pm = mContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Keyed by package and insertion-ordered, so an app with several launcher activities
        // appears once, where the query first returned it: com.a/.Main, com.a/.Other, com.b/.Main
        // gives [com.a, com.b].
        Map<String, CommLockInfo> apps = new LinkedHashMap<>();
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            String pkg = ri.activityInfo.packageName;
            if (pkg.equals(mContext.getPackageName()) || apps.containsKey(pkg)) {
                continue;
            }
            boolean sys = (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            apps.put(pkg, new CommLockInfo(pkg, ri.activityInfo.applicationInfo.loadLabel(pm).toString(), sys));
        }
        List<CommLockInfo> list = new ArrayList<>(apps.values());
        CommLockInfoManager manager = new CommLockInfoManager(mContext);
        manager.saveCommLockInfos(list);
        Map<String, CommLockInfo> stored = new HashMap<>();
        for (CommLockInfo info : manager.getAllCommLockInfos()) {
            stored.put(info.getPackageName(), info);
        }
        // The fresh objects keep the PackageManager label but take the locked and widget state
        // from the stored record; s is dereferenced directly, so each listed package must be
        // present among the stored records once saveCommLockInfos has run.
        for (CommLockInfo info : list) {
            CommLockInfo s = stored.get(info.getPackageName());
            info.setLocked(s.isLocked());
            info.setAddWidget(s.isAddWidget());
        }
        return list;
    }
}
