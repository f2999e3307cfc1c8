package com.sm.applock.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout from getLayoutId(), then calls initViews, initData and initAction in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
        initAction();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initAction();

    protected int getLayout() {
        return 0;
    }

    protected void initListener() {
    }

    protected void initView() {
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
