/*
 * Guides the user through drawing a lock pattern twice. The first acceptable draw is held in
 * mFirstPattern, and the second must equal it; otherwise the held pattern is dropped and the user
 * starts over. On a match the pattern is saved through LockPatternUtils and two preference flags
 * are written. The screen then closes, first opening HomeActivity unless the caller passed "page"
 * = "MyFragment".
 */
package com.sm.applock.activity.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.activity.HomeActivity;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.utils.LockPatternUtils;
import com.sm.applock.utils.ToastUtil;
import com.sm.applock.view.LockPatternView;
import com.sm.applock.view.LockPatternViewPattern;

import java.util.List;

/**
 * Creates the lock pattern: drawn twice, saved when both agree. Opened from the My tab
 * ("page" = "MyFragment") it returns there, otherwise it goes on to HomeActivity.
 */
public class CreatePwdActivity extends BaseActivity {

    private TextView mTip;
    private LockPatternView mLockPatternView;
    private List<LockPatternView.Cell> mFirstPattern;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_pwd;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTip = findViewById(R.id.create_tip);
        mLockPatternView = findViewById(R.id.create_lock_view);
    }

    @Override
    protected void initData() {
        LockPatternViewPattern patternViewPattern = new LockPatternViewPattern(mLockPatternView);
        patternViewPattern.setPatternListener(this::onPatternDetected);
        mLockPatternView.setOnPatternListener(patternViewPattern);
        mLockPatternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initAction() {
    }

    private void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Patterns under four cells are rejected before either draw counts, so a three-cell draw
        // never becomes mFirstPattern.
        if (pattern.size() < 4) {
            showWrong("至少连接4个点,请重新绘制");
            return;
        }
        if (mFirstPattern == null) {
            mFirstPattern = pattern;
            mTip.setText("再次绘制图案确认");
            mLockPatternView.clearPattern();
            return;
        }
        // List.equals compares element by element in order, so the same cells drawn in a different
        // sequence do not match.
        if (!mFirstPattern.equals(pattern)) {
            mFirstPattern = null;
            showWrong("与第一次绘制的图案不一致,请重新绘制");
            return;
        }
        new LockPatternUtils(this).saveLockPattern(pattern);
        SPUtils.getInstance().put("SP_CREATE_PWD_SUCCESS", true);
        SPUtils.getInstance().put("is_lock", false);
        ToastUtil.showToast("图案密码设置成功");
        if (!"MyFragment".equals(getIntent().getStringExtra("page"))) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    private void showWrong(String tip) {
        mTip.setText(tip);
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // The Wrong display stays for 500 ms before the grid clears for the next try.
        mLockPatternView.postDelayed(mLockPatternView::clearPattern, 500L);
    }
}
