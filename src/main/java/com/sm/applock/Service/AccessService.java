/*
 * Keeps an accessibility service running with an ongoing notification. It tracks the foreground
 * package only while the battery-saving preference is on. When the service starts with that
 * preference off, it turns itself off on API 24 and up. Each start then posts a notification that
 * opens SplashAppLockActivity: a plain one below API 26, or a silent minimum-importance channel
 * plus a foreground notification from API 26 on. onDestroy cancels that notification through the
 * manager stored by onStartCommand.
 */
package com.sm.applock.Service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.base.AppConstants;
import com.sm.applock.SplashAppLockActivity;

public class AccessService extends AccessibilityService {

    private final String TAG = "AccessService";

    private static AccessService mAccessService;
    /**
     * Holds the last non-empty package name seen; it only changes while the battery-saving flag is
     * true, so it may hold an old value.
     */
    private String currentPackage; // current package


    private static final String CHANNEL_ID = "BCD41FB3-2EE7-4781-8917-7B8D8DB355DC";
    private final String CHANNEL_NAME = "keepAccessService";
    private final String CHANNEL_DESCRIPTION ="正在保护您的隐私";
    /**
     * The same ID is used for notify, startForeground and cancel, so onDestroy removes whichever
     * notification was posted.
     */
    private final int NOTIFICATION_ID = 391;
    private RemoteViews viewNoti;
    private NotificationCompat.Builder builder;
    private NotificationManager manager;


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // 是否省电模式
        if (SPUtils.getInstance().getBoolean(AppConstants.KEY_SAVE_BATTERY)) {
            // TextUtils.isEmpty treats null as empty, so a null or blank package name leaves
            // currentPackage unchanged.
            if (event != null && !TextUtils.isEmpty(event.getPackageName())) {
                currentPackage = event.getPackageName().toString();
                Log.d(TAG,"currentPackage="+currentPackage);
            }
        }

    }





    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 是否省电模式
        if (!SPUtils.getInstance().getBoolean(
                AppConstants.KEY_SAVE_BATTERY)) {
            // 如果没有打开省电模式，取消accessibility的功能： disableSelf();
            try {
                // disableSelf exists only from API 24, so below that the service stays enabled;
                // any exception is printed and the method still goes on to post the notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    disableSelf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "onStartCommand: ");

        // Stored in a field so onDestroy can cancel the notification later.
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before API 26 there are no channels, so this posts an ordinary notification without
        // making the service foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashAppLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0))
                    .setWhen(System.currentTimeMillis())
                    .setContentInfo(CHANNEL_DESCRIPTION)
                    .build();
            manager.notify(NOTIFICATION_ID,notification);
        }else{
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_MIN);

            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
            // The channel shows no private content on the lock screen and makes no sound or
            // vibration.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            // 注册通道
            manager.createNotificationChannel(notificationChannel);
            // init notification
            viewNoti = new RemoteViews(getPackageName(), R.layout.notification_layout);
            // The builder must use the channel ID created just above, or the notification has no
            // channel on API 26 and up.
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashAppLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0))
                    .setWhen(System.currentTimeMillis())
                    .setContent(viewNoti)
                    .setPriority(NotificationCompat.PRIORITY_MIN);
            this.startForeground(NOTIFICATION_ID,builder.build());
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy: ");

        // manager is null if onStartCommand never ran, so there is nothing to cancel.
        if(manager!=null){
            manager.cancel(NOTIFICATION_ID);
        }
    }





}
