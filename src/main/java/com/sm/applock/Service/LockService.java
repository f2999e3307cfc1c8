/*
 * Runs as a foreground service that polls usage events on the main thread through the
 * self-reposting mCheck runnable. Each tick finds the last app moved to the front within the
 * recent window and passes it to checkForeground, which acts only when the front app changes. It
 * schedules a relock for the app just left if that app had been unlocked, and opens the matching
 * lock screen for a locked app that is not yet unlocked. mRelockAt holds pending relocks, and
 * relockDue applies those that are due. Without usage access no events arrive, so nothing gets
 * locked.
 */
package com.sm.applock.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.SplashAppLockActivity;
import com.sm.applock.activity.lock.GestureUnlockActivity;
import com.sm.applock.activity.lock.GestureUnlockNumberActivity;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.LockUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The lock itself: a foreground service that watches which app comes to the front and opens the
 * lock screen for a locked app that is not unlocked this time. An unlocked app locks again once the
 * user leaves it (after SP_DELAY_TIME when the VIP "delay" option is on).
 */
public class LockService extends Service {
    private static final String CHANNEL_ID = "lock_service";
    private static final int NOTIFICATION_ID = 392;
    /**
     * Poll period in ms. WINDOW is how far back, in ms, each poll looks for foreground events.
     */
    private static final long INTERVAL = 300;
    private static final long WINDOW = 10_000;

    /**
     * Uses the main looper, so the polling reads and writes mFrontPkg and mRelockAt only from the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CommLockInfoManager mManager;
    private UsageStatsManager mUsageStatsManager;
    /**
     * Package in front at the last change. It is null until the first event.
     */
    private String mFrontPkg;
    /** Unlocked apps the user has left, with the time their lock returns. */
    private final Map<String, Long> mRelockAt = new HashMap<>();

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            String pkg = foregroundPackage(now);
            if (pkg != null) {
                checkForeground(pkg, now);
            }
            // Reposts itself, so polling continues until onDestroy removes it.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    /** Records that the user locks apps and starts the service. */
    public static void start(Context context) {
        SPUtils.getInstance().put("app_lock_state", true);
        Intent service = new Intent(context, LockService.class);
        // From Android 8 a background start needs startForegroundService, and the service must
        // then call startForeground soon after, which onStartCommand does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = new CommLockInfoManager(this);
        mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        // Removing first keeps a single loop when the service receives several start commands.
        // Without it, each command would add another chain of checks.
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheck);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The package of the latest activity that came to the front in the last seconds, or null. */
    private String foregroundPackage(long now) {
        // The range ends at now+1 so an event stamped exactly now falls inside it.
        UsageEvents events = mUsageStatsManager.queryEvents(now - WINDOW, now + 1);
        if (events == null) {
            return null;
        }
        // One Event object is reused, and each getNextEvent call fills it in place.
        UsageEvents.Event event = new UsageEvents.Event();
        String pkg = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // The last MOVE_TO_FOREGROUND in the window wins, so A then B returns B. With no such
            // event in the window, null is returned, the tick does nothing, and mFrontPkg keeps
            // the old app.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }

    /** Acts when the app in front changes to pkg. */
    void checkForeground(String pkg, long now) {
        // Due relocks are applied on every tick with an event, even when the front app is the
        // same.
        relockDue(now);
        // The same app is still in front, so an unlocked app stays unlocked while it is in use.
        if (pkg.equals(mFrontPkg)) {
            return;
        }
        String left = mFrontPkg;
        mFrontPkg = pkg;
        // Coming back to an app cancels its pending relock, so during a delay the user can return
        // without unlocking again.
        mRelockAt.remove(pkg);
        if (left != null && mManager.isUnLockThisApp(left)) {
            // The delay applies only when both the "delay" setting and VIP are on. Otherwise the
            // relock time is now, and the relockDue call below relocks the app at once. With the
            // delay on, an SP_DELAY_TIME of 60000 relocks the app a minute after the user leaves
            // it.
            boolean delay = SPUtils.getInstance().getBoolean("delay") && LockUtil.isVIP(false);
            mRelockAt.put(left, now + (delay ? SPUtils.getInstance().getLong("SP_DELAY_TIME") : 0));
            relockDue(now);
        }
        // While the unlock flag of this app is set, the lock screen is not shown again.
        if (mManager.isLockedPackageName(pkg) && !mManager.isUnLockThisApp(pkg)) {
            openLockScreen(pkg);
        }
    }

    /**
     * Clears the unlock flag for each app whose relock time is at or before now and drops its
     * entry. The iterator's remove allows the deletion during the loop.
     */
    private void relockDue(long now) {
        Iterator<Map.Entry<String, Long>> it = mRelockAt.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getValue() <= now) {
                mManager.setIsUnLockThisApp(entry.getKey(), false);
                it.remove();
            }
        }
    }

    private void openLockScreen(String pkg) {
        // Defaults to "touch", so the gesture screen opens unless "number" is stored.
        boolean number = "number".equals(SPStaticUtils.getString("passwd_type", "touch"));
        Intent intent = new Intent(this, number ? GestureUnlockNumberActivity.class : GestureUnlockActivity.class);
        intent.putExtra("lock_package_name", pkg);
        intent.putExtra("lock_from", "lock_from_finish");
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "应用锁",
                    NotificationManager.IMPORTANCE_MIN);
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Android 12 and later require a mutability flag on PendingIntents. Tapping the
        // notification opens SplashAppLockActivity.
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, SplashAppLockActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("应用锁")
                .setContentText("正在保护您的隐私")
                .setContentIntent(open)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
    }
}
