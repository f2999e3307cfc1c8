/*
 * Settings screen for the disguised prompt: one checkbox stores the "tip" preference, and
 * GestureSelfUnlockActivity reads it after a wrong pattern to show a TipPretentDialog. Enabling
 * needs LockUtil.isVIP(true) to pass; if it fails, the preference is cleared and the screen
 * closes. onResume shows the stored value only while isVIP(false) passes.
 */
package com.sm.applock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;

public class TipSetActivity extends BaseActivity {

    private CheckBox checkbox;
    private RelativeLayout rl_back;
    private TextView tv_center;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_center= findViewById(R.id.tv_center);
        tv_center.setText("提示伪装");
        rl_back= findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        checkbox=findViewById(R.id.checkbox);
        // The listener is attached here in initViews, and initAction is left empty.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean boo) {
                if(boo){
                    if (LockUtil.isVIP(true)) {
                        SPUtils.getInstance().put("tip", true);
                    } else {
                        // setChecked(false) re-enters this listener with false, so "tip" is
                        // written false again and the click is reported a second time.
                        finish();
                        SPUtils.getInstance().put("tip", false);
                        checkbox.setChecked(false);
                    }
                }else{
                    SPUtils.getInstance().put("tip",false);
                }
                ApiUtils.report(TipSetActivity.this,Contants.report_event_button_tip_click);
            }
        });
        ApiUtils.report(TipSetActivity.this,Contants.report_event_page_tipset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LockUtil.isVIP(false)) {
            // Non-VIP users see the box forced off, while the stored "tip" value is not changed.
            checkbox.setChecked(SPUtils.getInstance().getBoolean("tip"));
        } else {
            checkbox.setChecked(false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_tip_set;
    }
}
