/*
 * Lets the user pick which apps appear on a home-screen widget, acting as the widget's
 * configuration screen. It reads the widget id from the launching intent and lists every stored
 * app through MyWidghtApdater, which saves each tick as it happens. Confirming requires at least
 * one ticked app; it then refreshes the widget and returns RESULT_OK with the id. While the screen
 * is in the foreground it keeps a shared-preference flag true.
 */
package com.sm.applock.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.ToastUtil;

import java.util.List;

public class WidgetActivity extends AppCompatActivity {

    private Context context;
    private RecyclerView rcWidght;
    /**
     * Stays 0 if the intent has no extras, and becomes INVALID_APPWIDGET_ID if the extras lack the
     * id.
     */
    private int mAppWidgetId;
    private ImageView iv_back;
    private TextView tv_right;
    private CommLockInfoManager mLockInfoManager;
    private List<CommLockInfo> commLockInfos;
    private boolean hasWidgetItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        this.context = this;

        // Order matters: the id must be read before initData hands it to the adapter, and initView
        // must find the RecyclerView before initData sets its adapter.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Bundle bundleExtra = this.getIntent().getExtras();
        if (bundleExtra != null) {
            mAppWidgetId = bundleExtra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.e("AppWidgetId", mAppWidgetId + "");
        }
    }


    private void initView() {
        rcWidght = findViewById(R.id.rc_widght);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetActivity.this.finish();
            }
        });
        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the same objects the adapter edits on each checkbox click, so ticks made
                // on this screen are already visible here.
                if (commLockInfos != null) {
                    for (int i = 0; i < commLockInfos.size(); i++) {
                        if (commLockInfos.get(i).isAddWidget()) {
                            hasWidgetItem = true;
                            break;
                        }
                    }
                }
                if (hasWidgetItem) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetActivity.this);
                    ComponentName componentName = new ComponentName(WidgetActivity.this, WidgetProvider.class);
                    // The widget gets WidgetProvider's own views, and its list reloads the chosen apps.
                    new WidgetProvider().onUpdate(WidgetActivity.this, appWidgetManager, new int[]{mAppWidgetId});
                    // Tells every instance of this provider to reload its list data, not only the
                    // one being configured.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName), R.id.widget_list);
                    Intent result = new Intent();
                    result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    // Returning the widget id with RESULT_OK tells the host that configuration
                    // succeeded, so it keeps the new widget.
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // With nothing ticked, the screen stays open and shows a toast.
                    ToastUtil.showToast("至少选择一个应用！");
                }
            }
        });

    }

    private void initData() {
        mLockInfoManager = new CommLockInfoManager(this);
        // This list is passed to the adapter by reference and later read by the confirm handler.
        commLockInfos = mLockInfoManager.getAllCommLockInfos();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        MyWidghtApdater adapter = new MyWidghtApdater(this, commLockInfos, mAppWidgetId);
        rcWidght.setLayoutManager(layoutManager);
        rcWidght.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is written true only here on resume; pause, stop and destroy all write false.
        SPUtils.getInstance().put(Contants.KEY_IS_WIDGETACTIVITY, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPUtils.getInstance().put(Contants.KEY_IS_WIDGETACTIVITY, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPUtils.getInstance().put(Contants.KEY_IS_WIDGETACTIVITY, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPUtils.getInstance().put(Contants.KEY_IS_WIDGETACTIVITY, false);
    }
}
