/*
 * Number-password variant of the lock screen. It reuses the parent's unlock, tip and back
 * handling, but swaps the pattern view for a text field and compares the SHA-256 hash of the typed
 * digits with the stored KEY_PWD value.
 */
package com.sm.applock.activity.lock;

import android.os.Bundle;
import android.widget.EditText;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.utils.Contants;

/**
 * Number lock screen: same extras and outcomes as GestureUnlockActivity, checked against the
 * hash NumberPwdActivity stored under KEY_PWD.
 */
public class GestureUnlockNumberActivity extends GestureUnlockActivity {

    private EditText mInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_unlock_number;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLockTip = findViewById(R.id.lock_tip);
        mInput = findViewById(R.id.et_unlock_number);
    }

    /**
     * Left empty so the parent's pattern-view setup never runs against this layout.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {
        findViewById(R.id.bt_unlock_number).setOnClickListener(v -> {
            String input = mInput.getText().toString();
            // The field is cleared before the check, so each attempt starts empty whether it
            // passes or fails.
            mInput.setText("");
            if (EncryptUtils.encryptSHA256ToString(input).equals(SPUtils.getInstance().getString(Contants.KEY_PWD))) {
                onUnlocked();
            } else {
                onMissed("密码错误,请重试");
            }
        });
    }
}
