/*
 * Hosts the main screen: a bottom RadioGroup switches one content frame between three fragments,
 * and the activity also handles launcher-shortcut intents, EventBus string signals and results
 * from system settings screens. initViews wires the tabs, starts app loading through
 * LockMainPresenter (its result is re-posted on EventBus), resets the launcher alias for non-VIP
 * users, and finally handles the shortcut extra. initData registers for EventBus. onResume
 * refreshes the VIP tab, runs tab actions queued in mCallRun, fetches prices on a worker thread
 * and may prompt for overlay permissions. Permission results lock the package stored under
 * pkg_lock_after_has_permisson.
 */
package com.sm.applock.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.activity.lock.GestureUnlockActivity;
import com.sm.applock.activity.lock.GestureUnlockNumberActivity;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.bean.PriceRequest;
import com.sm.applock.bean.User;
import com.sm.applock.bean.UserInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.fragment.HomeFragment2;
import com.sm.applock.fragment.MyFragment;
import com.sm.applock.fragment.VIPFragment;
import com.sm.applock.mvp.contract.LockMainContract;
import com.sm.applock.mvp.p.LockMainPresenter;
import com.sm.applock.utils.AppUtils;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.utils.SpUtil;
import com.sm.applock.view.AboutDialog;
import com.sm.applock.view.InstructionDialog;
import com.sm.applock.view.PermissionDialog;
import com.jalbedor.lib.ad.NewInteractionExpressUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.login.ui.view.AdvisoryKfDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.sm.applock.api.ApiUtils.report;
import static com.sm.applock.utils.Contants.report_event_act_permission_success;
import static com.sm.applock.utils.Contants.report_event_button_home;
import static com.sm.applock.utils.Contants.report_event_first_home;
import static com.sm.applock.utils.Contants.report_event_page_my;
import static com.sm.applock.utils.Contants.report_event_page_vip;

public class HomeActivity extends BaseActivity implements LockMainContract.View {

    /**
     * Application ID used both for registering the API in initViews and for the login request
     * built from the About dialog.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Runtime permissions checked by initPermission, which collects the ones not yet granted into
     * mPermissionList.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made by
     * initPermission.
     */
    private final int mRequestCode = 100;

    private FragmentManager mSupportFragmentManager;
    PermissionDialog permissionDialog;

    FrameLayout frg_container;

    RadioGroup bottom_nav;
    RadioButton rb_1;
    RadioButton rb_2;
    RadioButton rb_3;

    private ActivityManager activityManager;
    private String packageName;
    private View view_new_setting;
    private IWXAPI api;
    private LockMainPresenter mLockMainPresenter;

    /**
     * Request codes told apart in onActivityResult; checkPermission passes the overlay code 0 to
     * startActivityForResult.
     */
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;
    private int RESULT_ACTION_MANAGE_OVERLAY_SETTINGS = 0;
    /**
     * Launcher aliases in a fixed order: index 0 is the default entry, and the order matches the
     * SP_ICON index that ImagePretentActivity writes.
     */
    private List<ComponentName> componentNames = new ArrayList<>();

    @Override
    protected int getLayout() {
        return 0;
    }

    /**
     * Presenter callback: forwards the loaded app list to any EventBus subscriber taking a List,
     * so this activity keeps no copy of it.
     */
    @Override
    public void loadAppInfoSuccess(List<CommLockInfo> list) {
        EventBus.getDefault().post(list);
    }

    /**
     * 处理快捷方式跳转
     */
    private void shortCutWork() {
        // Each of the three recognised from values ends with lockFromShortCut; a missing or
        // unknown value leaves the home tab as it is.
        if (getIntent()!=null){
            String from = getIntent().getStringExtra("from");
            if(!TextUtils.isEmpty(from)) {
                if(from.equals("shortcat_service")) {
                    // Checking rb_2 fires the RadioGroup listener, which swaps in VIPFragment
                    // before the customer-service dialog opens.
                    rb_2.setChecked(true);
                    new AdvisoryKfDialog(HomeActivity.this, ADConstant.KF_NUMBER).showDialog(HomeActivity.this);

                    lockFromShortCut();
                } else if(from.equals("shortcat_about")) {
                    // Without a logged-in user, the About dialog is shown first; its listener
                    // checks User.USER again because the login state can change while the dialog
                    // is open.
                    if(User.USER==null) {
                        AboutDialog aboutDialog = new AboutDialog(this);
                        aboutDialog.setOnClickListener(() -> {
                            if (User.USER == null) {
                                // Sends an authorization request through the WeChat SDK; the two
                                // preferences saved below record that the login started from the
                                // shortcut and should lead to the About page.
                                final SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "wechat_sdk_demo_test";
                                IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
                                api.sendReq(req);
                                report(this, Contants.report_event_login_about_shortcut);

                                SPUtils.getInstance().put("loginFromPage", "shortcut");
                                SPUtils.getInstance().put("jumpToAbout", true);
                            } else {
                                Intent intent = new Intent(this, AboutActivity.class);
                                // CLEAR_TOP means that, if AboutActivity is already in the task,
                                // the activities above it are cleared instead of another copy
                                // being stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                report(this, Contants.report_event_page_about_shortcut);
                            }
                        });
                        aboutDialog.show();
                        report(this, Contants.report_event_page_about_dialog_shortcut);
                    }else {
                        Intent intent = new Intent(this, AboutActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        report(this, Contants.report_event_page_about_shortcut);
                    }
                    lockFromShortCut();
                } else if(from.equals("shortcat_main")) {
                    lockFromShortCut();
                }
            }
        }
    }

    /**
     * Shows the unlock screen only once a password has been created. passwd_type defaults to
     * touch, so a missing value picks the gesture screen and any other value picks the number
     * screen. The app's own package, captured in initViews, is passed as the locked package.
     */
    private void lockFromShortCut() {
        if (SPUtils.getInstance().getBoolean("SP_CREATE_PWD_SUCCESS")) {
            Intent intent;
            if ("touch".equals(SPStaticUtils.getString("passwd_type", "touch"))) {
                intent = new Intent(this, GestureUnlockActivity.class);
            } else {
                intent = new Intent(this, GestureUnlockNumberActivity.class);
            }
            intent.putExtra("lock_package_name", packageName);
            intent.putExtra("lock_from", "lock_from_finish");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        frg_container = findViewById(R.id.mContentFrame);
        bottom_nav = findViewById(R.id.rgMainContainer);

        rb_1 = findViewById(R.id.rb_1);
        rb_2 = findViewById(R.id.rb_2);
        rb_3 = findViewById(R.id.rb_3);
        view_new_setting = findViewById(R.id.view_new_setting);
        mSupportFragmentManager = getSupportFragmentManager();
        // Tab selection drives showFragment with index 0, 1 or 2; programmatic setChecked calls go
        // through here too.
        bottom_nav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        showFragment(0);
                        break;
                    case R.id.rb_2:
                        showFragment(1);
                        break;
                    case R.id.rb_3:
                        showFragment(2);
                        break;
                }
            }
        });
        // The touch listeners only log an ACTION_UP for analytics and return false, so the
        // RadioButton still handles the touch and changes the selection.
        rb_1.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                report(this, Contants.report_event_button_home_btn);
            }
            return false;
        });
        rb_2.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                report(this, Contants.report_event_button_vip);
            }
            return false;
        });
        rb_3.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                report(this, Contants.report_event_button_my);
            }
            return false;
        });

        // packageName is set here and read by lockFromShortCut, so shortCutWork must run after
        // this line.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        // Registers the app ID with the WeChat API once, so later requests from this screen can be
        // dispatched.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);

        // Loading starts now; the result comes back through loadAppInfoSuccess.
        mLockMainPresenter = new LockMainPresenter(this, this);
        mLockMainPresenter.loadAppInfo(this);


        componentNames.add(new ComponentName(this, "com.sm.applock.SplashAppLockActivity"));
        componentNames.add(new ComponentName(this, "com.sm.applock.SplashActivityCalendar"));
        componentNames.add(new ComponentName(this, "com.sm.applock.SplashActivityCal"));
        componentNames.add(new ComponentName(this, "com.sm.applock.SplashActivityClock"));
        // A non-VIP user with a non-default icon is forced back to index 0. For example, with
        // SP_ICON 2 and no VIP, SP_ICON becomes 0, SplashAppLockActivity is enabled, and the
        // Calendar, Cal and Clock aliases are disabled.
        if (!LockUtil.isVIP(false) && SPUtils.getInstance().getInt("SP_ICON") != 0) {
            SPUtils.getInstance().put("SP_ICON", 0);
            for (int i = 0; i < componentNames.size(); i++) {
                if (i == 0) {
                    enableComponent(componentNames.get(i));
                } else {
                    disableComponent(componentNames.get(i));
                }
            }
        }

        SPUtils.getInstance().put("SP_IS_END_VIP_TRY",true);

        // onResume and the showPermissionDialog signal both call into this instance, so it must
        // exist before either can run.
        permissionDialog = new PermissionDialog(HomeActivity.this);
        showFragment(0);
        report(this, report_event_first_home);

        // Runs last, so the tabs and packageName that the shortcut branches use are already set.
        shortCutWork();
    }

    @Override
    protected void initData() {
        // Registration is what lets the @Subscribe showDialog(String) below receive string signals
        // on the main thread.
        EventBus.getDefault().register(this);
        // When a user is stored, the user info is refreshed with their token.
        if (User.USER != null) {
            ApiUtils.userInfo(new UserInfo(User.USER.getToken()));
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // showInsertAd is a one-shot flag: the ad is shown once and the flag is cleared, so later
        // resumes skip it.
        if(Contants.showInsertAd) {
            NewInteractionExpressUtils.showExpressAdByDay(this, 400, 266, false);
            Contants.showInsertAd = false;
        }

        // The VIP tab is hidden only in free mode for users not marked isVip; in every other case
        // it is visible.
        if (LockUtil.isFree()) {
            if (SPUtils.getInstance().getBoolean("isVip")) {
                rb_2.setVisibility(View.VISIBLE);
            } else {
                rb_2.setVisibility(View.GONE);
            }
        } else {
            rb_2.setVisibility(View.VISIBLE);
        }

        // Cleared before runBackRun, so actions queued while paused run on this resume.
        isPause = false;

        MobclickAgent.onResume(this);
        // The new-setting marker is hidden only after all three help items have been clicked.
        if (SPUtils.getInstance().getBoolean("isClickForgetPwd") && SPUtils.getInstance().getBoolean("isClickHelp")
                && SPUtils.getInstance().getBoolean("isClickQuanxianHelp")) {
            view_new_setting.setVisibility(View.INVISIBLE);
        }
        if (permissionDialog != null) {
            permissionDialog.onResume();
        }

        runBackRun();
        // The price list is fetched off the main thread; see loadPriceInfo for where the result
        // lands.
        new Thread(() -> {
            loadPriceInfo();
        }).start();

        openWindowBackSub();
    }

    /**
     * Returns at once when SpUtil reports the lock view as enabled. Otherwise every resume shows a
     * dialog listing the background pop-up and floating-window permissions; its negative button
     * opens this app's system details page as a new task.
     */
    private void openWindowBackSub() {
        LogUtils.d("lockFun", SpUtil.isOpenLockView());
        if (SpUtil.isOpenLockView()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("请检查以下权限是否打开\n" +
                "1\t》》后台弹出界面《《\n" +
                "2\t》》显示悬浮窗《《");
        builder.positiveText("知道了");
        builder.negativeText("去检查");
        builder.onNegative((dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // Makes runBackRun hold queued actions until the next onResume.
        isPause = true;
    }

    /**
     * Each call builds a new fragment and replaces the frame, so a tab's earlier fragment state is
     * not kept. An index outside 0 to 2 commits an empty transaction and reports no event.
     */
    private void showFragment(int sign) {
        if (mSupportFragmentManager == null) {
            mSupportFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction mFragmentTransaction = mSupportFragmentManager.beginTransaction();
        switch (sign) {
            case 0:
                mFragmentTransaction.replace(R.id.mContentFrame, new HomeFragment2());
                break;
            case 1:
                mFragmentTransaction.replace(R.id.mContentFrame, new VIPFragment());
                break;
            case 2:
                mFragmentTransaction.replace(R.id.mContentFrame, new MyFragment());
                break;
        }
        mFragmentTransaction.commit();
        if (sign == 0) {
            report(this, report_event_button_home);
        }else if(sign == 1){
            report(this, report_event_page_vip);
        }else if(sign == 2){
            report(this, report_event_page_my);
        }
    }

    /**
     * Collects the ungranted permissions; when at least one is missing, the whole permissions
     * array is requested under mRequestCode.
     */
    private void initPermission() {
        mPermissionList.clear();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    /**
     * Replaces permissionDialog with a new instance before showing it, so later onResume calls
     * reach the dialog that is on screen.
     */
    private void showDialog() {
        permissionDialog = new PermissionDialog(HomeActivity.this);
        permissionDialog.show();
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the alias state changes; HomeActivity
     * and ImagePretentActivity each hold the same pair of helpers.
     */
    private void enableComponent(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableComponent(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /***
     * activity检查权限
     */
    public boolean checkPermission(Activity activity) {
        // From Android M, missing overlay permission opens the system overlay screen for this
        // package and returns false, and the answer arrives in onActivityResult. Below M, or when
        // permission is already granted, it returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, RESULT_ACTION_MANAGE_OVERLAY_SETTINGS);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With usage access granted: below Q the pending package is locked at once; from Q upward
        // the overlay dialog comes first, and locking waits for the overlay result branch below.
        if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
            if (LockUtil.isStatAccessPermissionSet(this)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                    report(this, report_event_act_permission_success);
                    // pkg_lock_after_has_permisson holds a package waiting for permission. When it
                    // is non-empty, the package is locked through CommLockInfoManager and
                    // has_access_permission is posted on EventBus.
                    if (!TextUtils.isEmpty(SPUtils.getInstance().getString("pkg_lock_after_has_permisson"))) {
                        CommLockInfoManager commLockInfoManager = new CommLockInfoManager(this);
                        commLockInfoManager.lockCommApplication(SPUtils.getInstance().getString("pkg_lock_after_has_permisson"));
                        commLockInfoManager.setLockCommApplication(SPUtils.getInstance().getString("pkg_lock_after_has_permisson"));
                        EventBus.getDefault().post("has_access_permission");
                    }
                } else {
                    LockUtil.showOverlayDialog(this, new LockUtil.OnClick() {
                        @Override
                        public void onClick() {
                            checkPermission(HomeActivity.this);
                        }
                    });
                }


            }
        } else if (requestCode == RESULT_ACTION_MANAGE_OVERLAY_SETTINGS) {
            // Below M the canDrawOverlays check is skipped, so this result always counts as
            // success there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            } else {
                report(this, Contants.report_event_act_permission_overlay_success);
                if (!TextUtils.isEmpty(SPUtils.getInstance().getString("pkg_lock_after_has_permisson"))) {
                    CommLockInfoManager commLockInfoManager = new CommLockInfoManager(this);
                    commLockInfoManager.lockCommApplication(SPUtils.getInstance().getString("pkg_lock_after_has_permisson"));
                    commLockInfoManager.setLockCommApplication(SPUtils.getInstance().getString("pkg_lock_after_has_permisson"));
                    EventBus.getDefault().post("has_access_permission");
                }
            }
        }

    }

    /**
     * Dispatches string signals posted on EventBus. The login-success check at the end is a
     * separate if, so it is evaluated whatever the earlier chain matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDialog(String sign) {
        if (sign.equals("no_access_permission")) {
            showDialog();
        } else if (sign.equals("no_access_overlay_permission")) {
            // The overlay prompt appears only from Q upward and only while overlay permission is
            // still missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Settings.canDrawOverlays(this)) {
                    LockUtil.showOverlayDialog(this, new LockUtil.OnClick() {
                        @Override
                        public void onClick() {
                            checkPermission(HomeActivity.this);
                        }
                    });
                }
            }
        } else if (sign.equals("buyVip")) {
            // Queues the switch to the VIP tab. runBackRun performs it now if the activity is
            // resumed; otherwise it waits for onResume. clear() keeps at most one pending switch.
            mCallRun.clear();
            mCallRun.add(() -> {
                rb_2.setChecked(true);
            });
            runBackRun();
        } else if (sign.equals("showPermissionDialog")) {
            permissionDialog.firstShow();
        } else if (sign.equals("showInstructionDialog")) {
            // Shown only until the InstructionDialog preference becomes true.
            if (!SPUtils.getInstance().getBoolean("InstructionDialog")) {
                new InstructionDialog(this).show();
            }
        }

        if(sign.equals("loginSuccessToAboutShortCut")
                || sign.equals("loginSuccessToAboutVIP")) {
            Intent intent = new Intent(this, AboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * isPause and mCallRun are touched only from lifecycle callbacks and the MAIN-mode subscriber,
     * so both stay on the main thread.
     */
    private boolean isPause = false;
    final List<Runnable> mCallRun = new ArrayList<>();

    /**
     * Runs the queued actions, then empties the queue, only while the activity is resumed; while
     * paused the queue is left intact.
     */
    private void runBackRun() {
        if (!isPause) {
            for (Runnable callRun : mCallRun) {
                callRun.run();
            }
            mCallRun.clear();
        }
    }


    /**
     * Sends the package name and version name. On success the returned list replaces
     * Contants.PERICEDETAIL; on failure the message is only logged, and any earlier list stays.
     */
    private void loadPriceInfo() {
        ApiUtils.getprices(new PriceRequest(AppUtils.getPackageName(this), AppUtils.getVersionName(this)), new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                Contants.PERICEDETAIL = (List) obj;
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.w(msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home2;
    }

    @Override
    public String getName() {
        return "main";
    }
}
