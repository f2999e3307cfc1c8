package com.sm.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sm.applock.activity.lock.GestureSelfUnlockActivity;
import com.sm.applock.utils.Contants;

/**
 * Launcher entry: opens the app's own lock screen (which sends a first start on to creating a
 * pattern) and closes. A widget click hands its package on, so the lock screen can toggle it.
 */
public class SplashAppLockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, GestureSelfUnlockActivity.class);
        if (getIntent().getBooleanExtra(Contants.KEY_FROM_WIDGET, false)) {
            intent.putExtra(Contants.KEY_FROM_WIDGET, true);
            intent.putExtra(Contants.KEY_PACKAGE_NAME, getIntent().getStringExtra(Contants.KEY_PACKAGE_NAME));
        }
        startActivity(intent);
        finish();
    }
}
