/*
 * Application class that sets up shared state at startup. It stores itself in a static field for
 * global access, initialises two utility libraries, and tracks live activities through lifecycle
 * callbacks. It also asks the server whether ads are on for this install's channel.
 * clearAllActivity uses the tracked list to finish every open activity.
 */
package com.sm.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.utils.SpUtil;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

public class LockApplication extends Application {
    private static LockApplication sInstance;
    /** Every activity created and not yet destroyed. */
    private final List<Activity> mActivities = new ArrayList<>();

    public static LockApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the rest of onCreate, and anything after it, can reach the context
        // through getInstance or getContext. Before this, both return null.
        sInstance = this;
        Utils.init(this);
        SpUtil.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Callbacks run on the main thread, so this plain list is changed only from there.
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // Whether the ads are switched on for this channel; the ad code reads "is_open_ad".
        ApiUtils.getAppSwitchConfig(this, AnalyticsConfig.getChannel(this), "ad", new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                // The result is cast to boolean, so it must be a Boolean. A null or a value of
                // another type throws here.
                SPStaticUtils.put("is_open_ad", (boolean) obj);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /** Closes every open activity. */
    public void clearAllActivity() {
        // Iterates over a copy because a destroyed activity is removed from mActivities by the
        // callback above. Changing the original list during the loop would throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
