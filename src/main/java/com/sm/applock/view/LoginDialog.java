/*
 * Shows a login form with two routes: a phone number plus a server-sent code, both handled through
 * ApiUtils, or a WeChat authorization request sent to the WeChat app. Results come back as
 * EventBus events, which reach the dialog only between onStart and onStop.
 */
package com.sm.applock.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sm.applock.R;
import com.sm.applock.api.ApiUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login choice: phone number with a code from the server, or WeChat (its answer arrives in
 * WXEntryActivity). Closes itself on "loginSuccess" once SP_IS_LOGIN is set.
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        EditText et_phone = findViewById(R.id.et_login_phone);
        EditText et_code = findViewById(R.id.et_login_code);

        // Only emptiness is checked; the trimmed number goes to ApiUtils as typed.
        findViewById(R.id.tv_get_code).setOnClickListener(v -> {
            String tel = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(tel)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            ApiUtils.getPhoneVCode(activity, tel);
        });
        findViewById(R.id.bt_phone_login).setOnClickListener(v -> {
            String tel = et_phone.getText().toString().trim();
            String code = et_code.getText().toString().trim();
            // Both fields must be non-empty after trimming before the login call is made.
            if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code)) {
                ToastUtils.showShort("请输入手机号和验证码");
                return;
            }
            ApiUtils.phoneLogin(activity, tel, code, true);
        });
        findViewById(R.id.tv_wx_login).setOnClickListener(v -> {
            // The scope asks WeChat for user-info access; nothing here waits for the answer.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
            api.sendReq(req);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop pairs the calls, so a dialog shown
        // again is not registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("loginSuccess".equals(event) && SPUtils.getInstance().getBoolean("SP_IS_LOGIN")) {
            dismiss();
        }
    }
}
