/*
 * Receives WeChat SDK callbacks for login. On a successful authorization it sends the returned
 * code to the server login, together with the channel, version name, device id and package name.
 * On server success it stores the user record, saves the token and a logged-in flag in shared
 * preferences, and reports an analytics event for each outcome. onCreate creates the api and hands
 * it the launching intent, which dispatches to onReq or onResp; both finish the activity, so it
 * shows no lasting screen.
 */
package com.sm.applock.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.bean.LoginRequest;
import com.sm.applock.bean.UserInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.AppUtils;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;

// 微信登录
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    private CommLockInfoManager commLockInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // handleIntent on the next line needs this instance, and passing this as the handler
        // routes the SDK result into onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);

        commLockInfoManager = new CommLockInfoManager(this);

        ApiUtils.report(this, Contants.report_event_page_wxlogn);

    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The response is read as an authorization reply to take its code, which is the
                // only auth value forwarded to the server below.
                String code = ((SendAuth.Resp) baseResp).code;

                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setAppChannel(AnalyticsConfig.getChannel(this));
                loginRequest.setAppVersion(AppUtils.getVersionName(this));
                loginRequest.setCode(code);
                loginRequest.setDeviceId(AppUtils.getDevicedId(this));
                loginRequest.setPkgName(AppUtils.getPackageName(this));
                ApiUtils.wxlogin(loginRequest, new ApiUtils.OnApiResult() {
                    @Override
                    public void onSuccess(Object o) {
                        UserInfo userInfo = (UserInfo) o;

                        // The user record is written to the local database before the token and
                        // the login flag are saved under fixed preference keys.
                        commLockInfoManager.insertUserInfo(userInfo);

                        SPUtils.getInstance().put("SP_WX_TOKEN", userInfo.getToken());
                        SPUtils.getInstance().put("SP_IS_LOGIN", true);

                        ApiUtils.report(WXEntryActivity.this, Contants.report_event_button_wx_login_sucess);

                        ApiUtils.userInfo(userInfo);
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure only a toast and a report are made; the stored login flag is
                        // left as it was.
                        ToastUtil.showToast("登录失败");
                        ApiUtils.report(WXEntryActivity.this, Contants.report_event_button_wx_login_fail);
                    }
                });
                Log.d("wxlogintest", "auth code received");

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ApiUtils.report(this, Contants.report_event_button_wx_login_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ApiUtils.report(this, Contants.report_event_button_wx_login_auth_denied);
                break;
            // Any other error code takes no action beyond closing the activity.
            default:

                break;
        }
        // Runs for every branch, so the activity closes right after the login request is started,
        // without waiting for its callback.
        finish();
    }
}
