/*
 * Settings screen for intrusion capture: one checkbox stores the boolean preference "snap" through
 * SPUtils, and GestureSelfUnlockActivity reads it after a wrong pattern to decide whether to start
 * SnapActivity. Ticking the box needs the camera permission and a passing LockUtil.isVIP(true)
 * check. Without the permission it only asks for it; without VIP it clears the preference and
 * closes the screen. onResume reloads the checkbox from the preference and forces it off when
 * isVIP(false) fails, and initViews asks for any missing permission as soon as the screen is
 * created.
 */
package com.sm.applock.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;

import java.util.ArrayList;
import java.util.List;

public class SnapSetActivity extends BaseActivity{
    private CheckBox checkbox_snap;
    private RelativeLayout rl_back;
    private TextView tv_snap_list;
    private TextView tv_center;

    //真机上使用以下权限的时候，需要注意权限申请
    String[] permissions = {
            Manifest.permission.CAMERA,
    };

    //用于保存最后没授权的权限
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Request code passed with both permission requests and matched in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;//权限请求码
    @Override
    protected void initViews(Bundle savedInstanceState) {
        checkbox_snap=findViewById(R.id.checkbox_snap);
        tv_snap_list=findViewById(R.id.tv_snap_list);
        tv_center=findViewById(R.id.tv_center);
        tv_center.setText("入侵抓拍");
        rl_back= findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Asks for the camera permission on each creation of the screen, before the checkbox is
        // ever touched.
        initPermission();
        ApiUtils.report(SnapSetActivity.this, Contants.report_event_page_sanpset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored value is shown only while isVIP(false) passes; otherwise the box is forced
        // off, and the stored "snap" value is left as it is.
        if (LockUtil.isVIP(false)) {
            checkbox_snap.setChecked(SPUtils.getInstance().getBoolean("snap"));
        } else {
            checkbox_snap.setChecked(false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        checkbox_snap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean boo) {
                if(boo){
                    // Checks the whole permissions array with the static checkPermission below.
                    // With camera granted, the VIP check decides. Otherwise the system dialog is
                    // raised and "snap" is not written, so the box stays ticked until onResume
                    // reloads the stored value.
                    if (checkPermission(SnapSetActivity.this, permissions)) {
                        if (LockUtil.isVIP(true)) {
                            SPUtils.getInstance().put("snap", true);
                        } else {
                            // Without VIP the screen is closed and the preference cleared.
                            // setChecked(false) then calls this listener again with false, which
                            // writes false once more and reports the click a second time.
                            finish();
                            SPUtils.getInstance().put("snap", false);
                            checkbox_snap.setChecked(false);
                        }
                    } else {
                        ActivityCompat.requestPermissions(SnapSetActivity.this, permissions, mRequestCode);
                    }
                }else{
                    SPUtils.getInstance().put("snap",false);
                }
                // Reached on every toggle, whichever branch ran above.
                ApiUtils.report(SnapSetActivity.this,Contants.report_event_button_snap_click);
            }
        });

        tv_snap_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startActivity(new Intent(SnapSetActivity.this,SnapListActivity.class));
                ApiUtils.report(SnapSetActivity.this,Contants.report_event_button_snap_img_list);
            }
        });
    }

    private void initPermission(){
        // Rebuilt from scratch on each call, so a permission granted since the last call is no
        // longer listed.
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this,permissions[i]) != PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The full permissions array is requested rather than just mPermissionList; with a
            // single permission the two are the same.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    /**
     * requestPermissions的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode){
            //很显然，在大多数情况下我们只需要在乎有没有拒绝授权。
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i]== PackageManager.PERMISSION_GRANTED){//选择了“始终允许”
                }
            }
        }
    }




    /**
     * Returns false at the first permission the package manager reports as PERMISSION_DENIED, and
     * true otherwise, so an empty array yields true. Being static, it takes any Context and checks
     * by package name rather than by the calling process.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        PackageManager packageManager = context.getPackageManager();
        String packgetName = context.getPackageName();
        for (String permission : permissions) {
            //权限通过返回0，未通过返回-1
            int result = packageManager.checkPermission(permission, packgetName);
            if(PackageManager.PERMISSION_DENIED == result)
                return false;
        }

        return true;
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_snap_set;
    }
}
