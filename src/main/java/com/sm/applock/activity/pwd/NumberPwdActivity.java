/*
 * Collects a 4 to 6 digit number twice and, when both entries agree, stores its SHA-256 hash under
 * KEY_PWD, which GestureUnlockNumberActivity compares against. mFirst holds the first valid entry
 * between clicks.
 */
package com.sm.applock.activity.pwd;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.ToastUtil;

/**
 * Sets the number password: 4-6 digits entered twice, stored as a SHA-256 hash under KEY_PWD.
 */
public class NumberPwdActivity extends BaseActivity {

    private TextView mTip;
    private EditText mInput;
    private String mFirst;

    @Override
    public int getLayoutId() {
        return R.layout.activity_number_pwd;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTip = findViewById(R.id.number_tip);
        mInput = findViewById(R.id.et_number_pwd);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {
        findViewById(R.id.bt_number_ok).setOnClickListener(v -> onConfirm());
    }

    private void onConfirm() {
        String pwd = mInput.getText().toString();
        // The field is emptied on every click, so the second entry is typed fresh rather than
        // edited.
        mInput.setText("");
        // The regex must match the whole string: "1234" and "123456" pass, while "123" and "12a4"
        // fail and leave mFirst unchanged.
        if (!pwd.matches("\\d{4,6}")) {
            mTip.setText("请输入4-6位数字密码");
            return;
        }
        if (mFirst == null) {
            mFirst = pwd;
            mTip.setText("请再次输入密码确认");
            return;
        }
        if (!mFirst.equals(pwd)) {
            // A mismatch clears mFirst, so the next valid entry becomes the new first one.
            mFirst = null;
            mTip.setText("两次输入的密码不一致,请重新输入");
            return;
        }
        SPUtils.getInstance().put(Contants.KEY_PWD, EncryptUtils.encryptSHA256ToString(pwd));
        ToastUtil.showToast("数字密码设置成功");
        finish();
    }
}
