/*
 * Pattern unlock screen for this app's own package, which can also route the user to password
 * creation. initData starts LockService when app_lock_state is set. While is_lock holds (true when
 * unset), it then either asks for usage access or goes straight to CreatePwdActivity, and finally
 * wires the LockPatternView. A matching pattern sets RESULT_OK and, depending on whether the
 * launch came from the widget or on the lock_from extra, updates widget lock state, opens
 * HomeActivity, unlocks the fixed package name or just closes. A wrong pattern may start
 * SnapActivity or a TipPretentDialog for VIP users, counts failures of at least four cells and
 * clears the drawing after 500 ms.
 */
package com.sm.applock.activity.lock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.LockApplication;
import com.sm.applock.R;
import com.sm.applock.Service.LockService;
import com.sm.applock.activity.HomeActivity;
import com.sm.applock.activity.SnapActivity;
import com.sm.applock.activity.pwd.CreatePwdActivity;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.base.BaseActivity;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockPatternUtils;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.utils.SystemBarHelper;
import com.sm.applock.utils.ToastUtil;
import com.sm.applock.view.DialogPermission;
import com.sm.applock.view.LockPatternView;
import com.sm.applock.view.LockPatternViewPattern;
import com.sm.applock.view.TipPretentDialog;
import com.sm.applock.widget.MyRemoteViewsFactory;
import com.sm.applock.widget.WidgetProvider;

import java.util.List;

public class GestureSelfUnlockActivity extends BaseActivity implements View.OnClickListener {

    private LockPatternView mLockPatternView;
    private TextView lock_tip;
    private TextView tv_forget_pwd;
    private LockPatternUtils mLockPatternUtils;
    /**
     * Counts wrong patterns of at least four cells; nothing in this class resets it.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private Context mContext;
    private LockPatternViewPattern mPatternViewPattern;
    private RelativeLayout mTopLayout;
    private TextureView mTextureView;
    /**
     * Built on the first wrong pattern with "tip" enabled and kept afterwards, which is what
     * limits it to one showing per activity instance.
     */
    private TipPretentDialog tipPretentDialog;
    private ImageView iv_forget_pwd;
    private CommLockInfoManager mManager;
    /**
     * Set to the fixed string "com.sm.applock" in initData and passed to the CommLockInfoManager
     * unlock calls.
     */
    private String pkgName;
    /**
     * Chooses what a correct pattern does; it comes from the lock_from extra, or is
     * lock_from_lock_main_activity when that extra is absent.
     */
    private String actionFrom;
    /**
     * Request code for the usage-access settings screen, matched in onActivityResult.
     */
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        lock_tip = findViewById(R.id.lock_tip);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        mLockPatternView = findViewById(R.id.unlock_lock_view);
        mTopLayout = findViewById(R.id.top_layout);
        mTextureView = findViewById(R.id.texture_view);
        // Top padding equals the status bar height, so the top layout starts below the status bar.
        mTopLayout.setPadding(0, SystemBarHelper.getStatusBarHeight(GestureSelfUnlockActivity.this), 0, 0);
        iv_forget_pwd = findViewById(R.id.iv_forget_pwd);
        LockUtil.isVIP(false);

        // Both forgot-password views are hidden here, so the onClick handlers below fire only if
        // something shows them again.
        tv_forget_pwd.setVisibility(View.GONE);
        iv_forget_pwd.setVisibility(View.GONE);
        // RESULT_CANCELED stays the result until a pattern matches and RESULT_OK is set.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void initData() {
        Log.d("applocklog", "GestureSelfUnlockActivity");
        // From Android 8.0 (O) on, the service is started with startForegroundService; earlier
        // versions use startService.
        if (SPUtils.getInstance().getBoolean("app_lock_state", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, LockService.class));
            } else {
                startService(new Intent(this, LockService.class));
            }
        }
        // is_lock defaults to true, so a missing key still leads to showDialog.
        boolean isLock = SPUtils.getInstance().getBoolean("is_lock", true);
        if (isLock) {
            // showDialog may finish this activity, yet initData still builds the pattern view
            // below, because finish only schedules the close.
            showDialog();
        }

        mManager = new CommLockInfoManager(this);
        pkgName = "com.sm.applock";
        Intent intent = getIntent();
        if (intent.hasExtra("lock_from")) {
            actionFrom = intent.getStringExtra("lock_from");
        } else {
            actionFrom = "lock_from_lock_main_activity";
        }
        initLockPatternView();
    }

    private void showDialog() {
        // The permission dialog appears only when usage access is not granted and
        // LockUtil.isNoOption also passes; in every other case the user goes straight to
        // CreatePwdActivity.
        if (!LockUtil.isStatAccessPermissionSet(GestureSelfUnlockActivity.this) && LockUtil.isNoOption(GestureSelfUnlockActivity.this)) {
            DialogPermission dialogPermission = new DialogPermission(GestureSelfUnlockActivity.this);
            dialogPermission.show();
            dialogPermission.setOnClickListener(new DialogPermission.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    // Opened for a result, so returning from the settings screen lands in
                    // onActivityResult with this request code.
                    startActivityForResult(intent, RESULT_ACTION_USAGE_ACCESS_SETTINGS);
                }
            });
        } else {
            gotoCreatePwdActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; usage access is checked again directly, and the screen
        // closes with a toast if it is still missing.
        if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
            if (LockUtil.isStatAccessPermissionSet(GestureSelfUnlockActivity.this)) {
                gotoCreatePwdActivity();
            } else {
                ToastUtil.showToast("没有权限");
                finish();
            }
        }
    }

    private void gotoCreatePwdActivity() {
        // This activity finishes right after starting CreatePwdActivity, and the fade pair
        // replaces the default transition.
        startActivity(new Intent(this, CreatePwdActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    private void initLockPatternView() {
        mLockPatternUtils = new LockPatternUtils(this);
        mPatternViewPattern = new LockPatternViewPattern(mLockPatternView);
        mPatternViewPattern.setPatternListener(new LockPatternViewPattern.onPatternListener() {
            @Override
            public void onPatternDetected(final List<LockPatternView.Cell> pattern) {
                if (mLockPatternUtils.checkPattern(pattern)) {
                    // Replaces the RESULT_CANCELED set in initViews, so a caller that started this
                    // screen for a result sees the match.
                    setResult(RESULT_OK);
                    ApiUtils.report(GestureSelfUnlockActivity.this, Contants.report_event_unlock_success_act_self);
                    // Widget launches: after the stored status for KEY_PACKAGE_NAME is updated,
                    // the new isLocked value is copied into every matching entry of the static
                    // MyRemoteViewsFactory.commLockInfos list, so the reloaded widget list shows
                    // it.
                    if (getIntent().getBooleanExtra(Contants.KEY_FROM_WIDGET, false)) {
                        CommLockInfoManager lockInfoManager = new CommLockInfoManager(mContext);
                        lockInfoManager.updateLockStatus(getIntent().getStringExtra(Contants.KEY_PACKAGE_NAME));
                        boolean isLocked = lockInfoManager.isLockedPackageName(getIntent().getStringExtra(Contants.KEY_PACKAGE_NAME));
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                        ComponentName name = new ComponentName(mContext, WidgetProvider.class);
                        for (int i = 0; i < MyRemoteViewsFactory.commLockInfos.size(); i++) {
                            if (MyRemoteViewsFactory.commLockInfos.get(i).getPackageName().equals(getIntent().getStringExtra(Contants.KEY_PACKAGE_NAME))) {
                                MyRemoteViewsFactory.commLockInfos.get(i).setSetUnLock(isLocked);
                                MyRemoteViewsFactory.commLockInfos.get(i).setLocked(isLocked);
                            }
                        }
                        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(name);
                        // Asks every WidgetProvider instance to reload its widget_list collection;
                        // the return below then skips the lock_from routing.
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);
                        LockApplication.getInstance().clearAllActivity();
                        finish();
                        return;
                    }
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // Default route when no lock_from extra was given: the home screen opens with
                    // a fade.
                    if (actionFrom.equals("lock_from_lock_main_activity")) {
                        Intent mIntent = new Intent(GestureSelfUnlockActivity.this, HomeActivity.class);
                        startActivity(mIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (actionFrom.equals("lock_from_finish")) {
                        //只是请求解锁
                        mManager.unlockCommApplication(pkgName);
                        finish();
                    } else if (actionFrom.equals("lock_from_unlock")) {
                        // Marks the app as unlocked, unlocks it, then sends the
                        // finish_unlock_this_app broadcast for receivers of that action before
                        // closing.
                        mManager.setIsUnLockThisApp(pkgName, true);
                        mManager.unlockCommApplication(pkgName);

                        Intent intent = new Intent();
                        intent.setAction("finish_unlock_this_app");
                        sendBroadcast(intent);
                        finish();
                    } else if (actionFrom.equals("lock_from_only_close")) {
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    // Intrusion features run only while isVIP(false) passes. The "snap" and "tip"
                    // flags are the ones written by SnapSetActivity and TipSetActivity, and
                    // SnapActivity starts only on API 21 and up.
                    if (LockUtil.isVIP(false)) {
                        if (SPUtils.getInstance().getBoolean("snap")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                startActivity(new Intent(GestureSelfUnlockActivity.this, SnapActivity.class));
                            }
                        }

                        if (SPUtils.getInstance().getBoolean("tip")) {
                            // The dialog is built and shown only while the field is null, so later
                            // wrong patterns in the same instance do not show it again; its click
                            // closes this screen.
                            if (tipPretentDialog == null) {
                                tipPretentDialog = new TipPretentDialog(GestureSelfUnlockActivity.this);
                                tipPretentDialog.setOnClickListener(new TipPretentDialog.onClickListener() {
                                    @Override
                                    public void onClick() {
                                        ApiUtils.report(GestureSelfUnlockActivity.this, Contants.report_event_tip_pretent);
                                        finish();
                                    }
                                });
                                tipPretentDialog.show();
                            }
                        }
                    }

                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than four cells are drawn as wrong but are neither counted
                    // nor announced; for example, three failed five-cell attempts bring the
                    // counter to 3.
                    if (pattern.size() >= 4) {
                        mFailedPatternAttemptsSinceLastTimeout++;
                        lock_tip.setText("图案不匹配,请重试");
                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        lock_tip.startAnimation(shake);
                    }
                    // From the third counted failure on, an enabled AutoRecordPic preference leads
                    // only to a log line.
                    if (mFailedPatternAttemptsSinceLastTimeout >= 3) {
                        boolean autoRecordPic = SPUtils.getInstance().getBoolean("AutoRecordPic", false);
                        if (autoRecordPic) {
                            Log.d("mrs", "---------------失败次数大于3次-----------------");
                        }
                    }
                    // The wrong pattern stays visible for 500 ms before mClearPatternRunnable
                    // wipes it.
                    mLockPatternView.postDelayed(mClearPatternRunnable, 500L);
                }
            }
        });

        // The wrapper built above becomes the view's listener, which is how drawn patterns reach
        // onPatternDetected.
        mLockPatternView.setOnPatternListener(mPatternViewPattern);
        mLockPatternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initAction() {
        tv_forget_pwd.setOnClickListener(this);
        iv_forget_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both ids open the forgot-password flow; only the reported event differs.
        switch (view.getId()) {
            case R.id.iv_forget_pwd:
                LockUtil.goForgetPwdAct(this);
                ApiUtils.report(this, Contants.report_event_forget_pwd_self_unlock);
                break;
            case R.id.tv_forget_pwd:
                ApiUtils.report(this, Contants.report_event_forget_pwd_self_unlock_bottom);
                LockUtil.goForgetPwdAct(this);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_self_unlock;
    }

    /**
     * An instance field initialised at construction, so it already exists when
     * initLockPatternView's listener posts it.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
}
