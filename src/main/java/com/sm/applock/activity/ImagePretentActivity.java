/*
 * Lets the user choose which of four launcher aliases represents the app. Tapping a tile saves its
 * index as SP_ICON, enables the matching alias, disables the other three and highlights only that
 * tile. On open, initBg paints the tiles from the stored SP_ICON. The two lists share indices, so
 * the order in which they are filled decides which tile controls which alias.
 */
package com.sm.applock.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.utils.Contants;

import java.util.ArrayList;
import java.util.List;

import static com.sm.applock.api.ApiUtils.report;

public class ImagePretentActivity extends BaseActivity {


    private TextView tv_center;
    private RelativeLayout rl_back;

    private LinearLayout ll_yys;
    private LinearLayout ll_cal;
    private LinearLayout ll_calendar;
    private LinearLayout ll_clock;
    private TextView tv_info;

    /**
     * Index i of componentNames pairs with index i of linearLayouts; initData fills both.
     */
    private List<ComponentName> componentNames = new ArrayList<>();
    private List<LinearLayout> linearLayouts = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_center = findViewById(R.id.tv_center);
        tv_center.setText("图标伪装");
        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_yys = findViewById(R.id.ll_yys);
        ll_cal = findViewById(R.id.ll_cal);
        ll_calendar = findViewById(R.id.ll_calendar);
        ll_clock = findViewById(R.id.ll_clock);
        tv_info = findViewById(R.id.tv_info);
        tv_info.setText("点击图标即可更改" + getResources().getString(R.string.app_name) + "图标");
        // Logs one page-view event each time the screen is created.
        ApiUtils.report(this, Contants.report_event_page_iconset);
    }

    @Override
    protected void initData() {
        componentNames.add(new ComponentName(this, "com.sm.applock.SplashAppLockActivity"));
        componentNames.add(new ComponentName(this, "com.sm.applock.SplashActivityCalendar"));
        componentNames.add(new ComponentName(this, "com.sm.applock.SplashActivityCal"));
        componentNames.add(new ComponentName(this, "com.sm.applock.SplashActivityClock"));

        // Order matters: the calendar tile sits at index 1 and the cal tile at index 2, to line up
        // with the alias list above.
        linearLayouts.add(ll_yys);
        linearLayouts.add(ll_calendar);
        linearLayouts.add(ll_cal);
        linearLayouts.add(ll_clock);

        initBg();
    }

    /**
     * Only the tile whose index equals SP_ICON gets the white background; a value outside 0 to 3
     * leaves every tile gray.
     */
    private void initBg() {
        for (int i = 0; i < linearLayouts.size(); i++) {
            if (SPUtils.getInstance().getInt("SP_ICON") == i) {
                linearLayouts.get(i).setBackgroundResource(R.drawable.rect_bg_white);
            } else {
                linearLayouts.get(i).setBackgroundResource(R.drawable.rect_bg_gray3);
            }
        }
    }

    @Override
    protected void initAction() {
        // Each tile passes its list index to checkImg and then logs its own analytics event.
        ll_yys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkImg(0);
                report(ImagePretentActivity.this, Contants.report_event_button_yys_img);
            }
        });
        ll_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkImg(1);
                report(ImagePretentActivity.this, Contants.report_event_button_weibo_img);
            }
        });
        ll_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkImg(2);
                report(ImagePretentActivity.this, Contants.report_event_button_qq_img);

            }
        });
        ll_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkImg(3);
                report(ImagePretentActivity.this, Contants.report_event_button_contact_img);
            }
        });

    }

    /**
     * Both helpers change the alias state through PackageManager, and the state persists until set
     * again; DONT_KILL_APP keeps this screen running while the launcher updates.
     */
    private void enableComponent(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableComponent(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Saves the choice first, then walks all four aliases. For example, index 3 enables
     * SplashActivityClock, disables the other three aliases and leaves only the clock tile white.
     */
    private void checkImg(int index) {
        SPUtils.getInstance().put("SP_ICON", index);
        for (int i = 0; i < componentNames.size(); i++) {
            if (index == i) {
                enableComponent(componentNames.get(i));
                linearLayouts.get(i).setBackgroundResource(R.drawable.rect_bg_white);
            } else {
                disableComponent(componentNames.get(i));
                linearLayouts.get(i).setBackgroundResource(R.drawable.rect_bg_gray3);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pretent_set;
    }
}
