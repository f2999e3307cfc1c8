package com.sm.applock.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sm.applock.R;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.LockPatternUtils;
import com.sm.applock.view.LockPatternView;
import com.sm.applock.view.LockPatternViewPattern;

/**
 * Pattern lock screen for "lock_package_name". A match unlocks that package ("lock_from_finish")
 * or only reports RESULT_OK ("lock_from_only_close"); leaving without a match goes to the home
 * screen, so the locked app stays hidden.
 */
public class GestureUnlockActivity extends BaseActivity {

    protected TextView mLockTip;
    private LockPatternView mLockPatternView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_self_unlock;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLockTip = findViewById(R.id.lock_tip);
        mLockPatternView = findViewById(R.id.unlock_lock_view);
        findViewById(R.id.tv_forget_pwd).setVisibility(View.GONE);
        findViewById(R.id.iv_forget_pwd).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        LockPatternUtils lockPatternUtils = new LockPatternUtils(this);
        LockPatternViewPattern patternViewPattern = new LockPatternViewPattern(mLockPatternView);
        patternViewPattern.setPatternListener(pattern -> {
            if (lockPatternUtils.checkPattern(pattern)) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                onUnlocked();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                onMissed("图案不匹配,请重试");
                mLockPatternView.postDelayed(mLockPatternView::clearPattern, 500L);
            }
        });
        mLockPatternView.setOnPatternListener(patternViewPattern);
        mLockPatternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTask: a still open screen is reused for the next locked app, which it must unlock
        setIntent(intent);
    }

    protected void onUnlocked() {
        setResult(RESULT_OK);
        if ("lock_from_finish".equals(getIntent().getStringExtra("lock_from"))) {
            new CommLockInfoManager(this).unlockCommApplication(getIntent().getStringExtra("lock_package_name"));
        }
        finish();
    }

    protected void onMissed(String tip) {
        mLockTip.setText(tip);
        mLockTip.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
    }

    @Override
    public void onBackPressed() {
        // The My tab's password check may simply be cancelled; a locked app must not show.
        if ("lock_from_only_close".equals(getIntent().getStringExtra("lock_from"))) {
            super.onBackPressed();
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
