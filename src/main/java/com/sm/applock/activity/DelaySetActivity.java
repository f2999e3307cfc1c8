/*
 * Lets the user switch a lock delay on or off and choose its length on two picker wheels, for
 * hours and minutes. Every wheel movement runs timeChanged, which shows the chosen delay and
 * stores it in SPUtils right away. The cancel and OK buttons only hide the picker. Turning the
 * switch on is allowed only for VIP users: anyone else has the flag stored as off and the screen
 * closed. initData must run after initViews, because it fills the wheels found there and restores
 * the last stored labels onto them.
 */
package com.sm.applock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.view.PickerView;

import java.util.ArrayList;

/**
 * 延时设置
 */
public class DelaySetActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private TextView tv_center;
    private CheckBox checkbox_delay;

    private TextView tv_delay_time;

    /**
     * Each wheel position is an index into mHourList or mMinuteList. The label at that index is
     * both what is shown and what is stored.
     */
    PickerView mHour, mMinute;
    ArrayList<String> mHourList = new ArrayList<>();
    ArrayList<String> mMinuteList = new ArrayList<>();
    TextView tv_cancle, tv_ok;
    private LinearLayout ll_pickview;
    private RelativeLayout rl_delay_time;

    @Override
    public int getLayoutId() {
        return R.layout.activity_delay_set;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_center = findViewById(R.id.tv_center);
        tv_center.setText("延时设置");
        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        checkbox_delay = findViewById(R.id.checkbox_delay);
        tv_delay_time = findViewById(R.id.tv_delay_time);


        mHour = findViewById(R.id.mHour);
        mMinute = findViewById(R.id.mMinute);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_ok = findViewById(R.id.tv_ok);
        ll_pickview = findViewById(R.id.ll_pickview);
        rl_delay_time = findViewById(R.id.rl_delay_time);

        ApiUtils.report(this, Contants.report_event_page_delayset);

    }

    @Override
    protected void initData() {

        // Builds 24 hour labels (0 to 23) and 60 minute labels (0 to 59). The labels themselves
        // are stored and later looked up with indexOf, so their text format must stay unchanged.
        for (int i = 0; i < 24; i++) {
            mHourList.add(i + "小时");
        }
        for (int i = 0; i < 60; i++) {
            mMinuteList.add(i + "分");
        }

        mHour.setData(mHourList);
        mMinute.setData(mMinuteList);


        // Either wheel moving saves the delay immediately through timeChanged, rather than waiting
        // for the OK button.
        mHour.setOnPickerScrollListener(new PickerView.OnPickerScrollListener() {
            @Override
            public void onScrolled() {
                timeChanged();
            }
        });
        mMinute.setOnPickerScrollListener(new PickerView.OnPickerScrollListener() {
            @Override
            public void onScrolled() {
                timeChanged();

            }
        });
        // Only the hour key is checked for presence. The minute key is always written alongside it
        // in timeChanged.
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("SP_DELAY_HOUR"))) {
            // restore the previously saved delay
            mHour.setChecked(mHourList.indexOf(SPUtils.getInstance().getString("SP_DELAY_HOUR")));
            mMinute.setChecked(mMinuteList.indexOf(SPUtils.getInstance().getString("SP_DELAY_MINUTE")));
        } else {
            mHour.setChecked(mHourList.indexOf("0小时"));
            mMinute.setChecked(mMinuteList.indexOf("0分"));
        }
        // setChecked tells no listener, so the restored delay is shown (and stored) here.
        timeChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-VIP user always sees the switch off, whatever flag is stored. setChecked fires the
        // checked-change listener whenever the state actually changes.
        if (LockUtil.isVIP(false)) {
            checkbox_delay.setChecked(SPUtils.getInstance().getBoolean("delay"));
        } else {
            checkbox_delay.setChecked(false);
        }
    }

    /**
     * Reads both wheel labels, strips their unit suffixes to get numbers, and stores the delay in
     * milliseconds together with the raw labels so initData can restore the wheel positions.
     */
    private void timeChanged() {
        tv_delay_time.setText(mHourList.get(mHour.getCurrentPosition()) + mMinuteList.get(mMinute.getCurrentPosition()));
        int hour = Integer.parseInt(mHourList.get(mHour.getCurrentPosition()).replace("小时", ""));
        int minute = Integer.parseInt(mMinuteList.get(mMinute.getCurrentPosition()).replace("分", ""));
        // For example, "2小时" and "15分" give (2*60+15)*60*1000 = 8,100,000 ms. The largest value,
        // 23 h 59 m, is 86,340,000, which still fits in int before being widened to long.
        long delayTime = (hour * 60 + minute) * 60 * 1000;
        SPUtils.getInstance().put("SP_DELAY_TIME", delayTime);
        SPUtils.getInstance().put("SP_DELAY_HOUR", mHourList.get(mHour.getCurrentPosition()));
        SPUtils.getInstance().put("SP_DELAY_MINUTE", mMinuteList.get(mMinute.getCurrentPosition()));
        // This key is set to true on every change, not just the first one.
        SPUtils.getInstance().put("SP_DELAY_IS_FIRST", true);

    }

    @Override
    protected void initAction() {

        // Writes the "delay" flag and sends a report on every state change, including changes made
        // in code through setChecked.
        checkbox_delay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // For a non-VIP user the screen closes and false is stored. Unchecking the box
                    // then re-enters this listener with false, which stores false and reports a
                    // second time.
                    if (!LockUtil.isVIP(true)) {
                        finish();
                        SPUtils.getInstance().put("delay", false);
                        checkbox_delay.setChecked(false);
                    } else {
                        SPUtils.getInstance().put("delay", true);
                    }
                } else {
                    SPUtils.getInstance().put("delay", false);
                }
                ApiUtils.report(DelaySetActivity.this, Contants.report_event_button_delay_click);
            }
        });
        //按键的是取消
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the picker. The wheels have already saved their values through
                // timeChanged, so cancelling does not bring back the previous delay.
                ll_pickview.setVisibility(View.GONE);
                ApiUtils.report(DelaySetActivity.this, Contants.report_event_button_delay_cancle);
            }
        });
        //确定
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also only hides the picker, because the chosen time was already stored while
                // scrolling.
                ll_pickview.setVisibility(View.GONE);
                ApiUtils.report(DelaySetActivity.this, Contants.report_event_button_delay_ok);
            }
        });
        rl_delay_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the wheels again at the positions they were last left in.
                ll_pickview.setVisibility(View.VISIBLE);
                ApiUtils.report(DelaySetActivity.this, Contants.report_event_button_delay_time);
            }
        });
    }
}
