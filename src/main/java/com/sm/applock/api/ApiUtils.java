/*
 * Wraps the app's HTTP calls: feedback, event reporting, feature switches, login, user profile,
 * prices, channel lookup and VIP payment orders. Each public method builds its own Retrofit client
 * with a Gson converter and an APIService proxy, then enqueues one asynchronous call. Results go
 * back through OnApiResult, except report and userInfo, which only act on the result themselves.
 * phoneLogin chains MobileRegistOrLogin into userInfo, and userInfo fills the shared User.USER,
 * the "isVip" preference and a cached "user" file, then posts EventBus strings for other screens.
 * Each base address passes through HttpPro.server first, so one system property can redirect all
 * of them.
 */
package com.sm.applock.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.sm.applock.LockApplication;
import com.sm.applock.bean.AliPayResultBean;
import com.sm.applock.bean.ApiResult;
import com.sm.applock.bean.GetChannelIdRequest;
import com.sm.applock.bean.GetChannelResultBean;
import com.sm.applock.bean.LoginRequest;
import com.sm.applock.bean.PhoneLoginRequest;
import com.sm.applock.bean.PhoneLoginUserInfo;
import com.sm.applock.bean.PhoneLoginUserInfoResult;
import com.sm.applock.bean.PriceRequest;
import com.sm.applock.bean.PriceResult;
import com.sm.applock.bean.RegisterRequest;
import com.sm.applock.bean.User;
import com.sm.applock.bean.UserInfo;
import com.sm.applock.bean.UserInfoResult;
import com.sm.applock.bean.WxPayBean;
import com.sm.applock.bean.WxPayResult;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.AppUtils;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockUtil;
import com.sm.applock.wxapi.WXPayEntryActivity;
import com.jalbedor.login.ui.utils.AppUtilsDevices;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds no instance state; every method is static and returns before its request completes.
 * Retrofit on Android delivers onResponse and onFailure on the main thread, so the callbacks below
 * may touch UI, toasts and preferences directly.
 */
public class ApiUtils {

    /**
     * Base address used in this class only by report. HttpPro.server keeps the path when the
     * "applock.server" property replaces scheme, host and port, so the trailing '/' that
     * Retrofit's baseUrl requires survives the rewrite.
     */
    public static final String URL_API_REPORT = HttpPro.server("http://report.example/te/tk/");

    /**
     * Base address used in this class only by feedBack.
     */
    public static final String URL_API = HttpPro.server("http://203.0.113.10:96/");

    /**
     * Base address shared in this class by getAppSwitchConfig and getAppSwtichMusic.
     */
    public static final String URL_AD_SWITCH = HttpPro.server("http://203.0.113.10:95/");

    private static final String TAG = ApiUtils.class.getSimpleName();

    /**
     * Sends the user's feedback text and phone number, along with app name and version, as a JSON
     * body. onSuccess and onFailure both receive the server's msg string, not a parsed object.
     */
    public static void feedBack(Context mContext, String content, String tel, final OnApiResult onApiResult) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(URL_API)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        FeedBackRequest feedBackRequest = new FeedBackRequest(content,tel,AppUtils.getAppName(mContext),AppUtils.getVersionName(mContext));
        Gson gson = new Gson();
        String json = gson.toJson(feedBackRequest);
        Log.d(TAG, "feedBack Request:" + json);
        // OkHttp encodes the string as UTF-8 because the media type names no charset, so non-ASCII
        // feedback text is sent intact.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        request.feedBack(requestBody)
                .enqueue(new Callback<CommonResponseBean>() {
                    @Override
                    public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        CommonResponseBean result = response.body();
                        Log.e("feedBack", "onSuccess:" + result.toString());
                        // The server marks success with code 1. Any other code, for example 0,
                        // sends the server's msg to onFailure even though the HTTP call itself
                        // succeeded.
                        if (response == null || response.body() == null || response.body().getCode() != 1) {
                            onApiResult.onFailure(result.getMsg());
                            return;
                        }
                        onApiResult.onSuccess(result.getMsg());
                    }

                    @Override
                    public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                        Log.e("feedBack", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }


    /**
     * Sends an analytics event to two sinks: the Umeng agent and the report server. Callers get no
     * result back, and the server reply is only logged.
     */
    public static void report(Context mContext, String event) {
        if (LockUtil.isNetWorkAvailable(mContext)) {
            LogUtils.w("report", event);
            MobclickAgent.onEvent(mContext, event);
            // Wraps the client setup and enqueue so that reporting can never throw into its
            // caller. For example, Retrofit's baseUrl throws IllegalArgumentException for an
            // address without a trailing '/'. That exception is caught and logged here instead of
            // breaking a payment or login flow.
            try {
                Retrofit retrofitGet = new Retrofit.Builder()
                        .baseUrl(URL_API_REPORT)
                        .addConverterFactory(GsonConverterFactory.create(new Gson()))
                        .build();
                APIService request = retrofitGet.create(APIService.class);
                ReportRequest reportRequest = new ReportRequest(AppUtils.getDevicedId(mContext), AppUtils.getVersionName(mContext), AppUtils.getPackageName(mContext), event);
                reportRequest.setCurrentTime(System.currentTimeMillis()+"");
                Gson gson = new Gson();
                String json = gson.toJson(reportRequest);
                // The JSON built above goes only to this log line. The call below passes device
                // id, version, package name and event as separate arguments.
                Log.d(TAG, "reportRequest Request:" + json);
                request.report(AppUtils.getDevicedId(mContext), AppUtils.getVersionName(mContext), AppUtils.getPackageName(mContext),event)
                        .enqueue(new Callback<CommonResponseBean>() {
                            @Override
                            public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                                if (response == null || response.body() == null) {
                                    Log.e("reportRequest", "response == null");
                                    return;
                                }
                                CommonResponseBean result = response.body();
                                Log.e("reportRequest", "onSuccess:" + result.toString());
                            }

                            @Override
                            public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                                Log.e("reportRequest", "onFailure:" + t.getMessage());
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("reportRequest", "error:" + e.getMessage());
            }
        }else{
            LogUtils.w("report1111", event);
        }
    }

    /**
     * Asks the switch server whether a feature, chosen by switchType for the given channel, is on.
     * The request also identifies the app by name, version, device id and package. onSuccess
     * receives a Boolean.
     */
    public static void getAppSwitchConfig(Context mContext,String channelId,String switchType, final OnApiResult onApiResult) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(URL_AD_SWITCH)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        WebRequest webRequest = new WebRequest.Builder()
                .setAppName(AppUtils.getAppName(mContext))
                .setAppVersion(AppUtils.getVersionName(mContext))
                .setChannel(channelId)
                .setDeviceId(AppUtils.getDevicedId(mContext))
                .setPackageName(AppUtils.getPackageName(mContext))
                .setSwitchType(switchType)
                .build();
        Log.e("getAppSwitchConfig", "webRequest:" + webRequest.toString());
        request.getOpenADRequest(webRequest)
                .enqueue(new Callback<AppSwitchConfigInfo>() {
                    @Override
                    public void onResponse(Call<AppSwitchConfigInfo> call, Response<AppSwitchConfigInfo> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        AppSwitchConfigInfo result = response.body();
                        Log.e("getAppSwitchConfig", "webResponse:" + result.toString());
                        // A reply that has no data block counts as "off": onSuccess(false) is
                        // called rather than onFailure. A transport failure still goes to
                        // onFailure.
                        if (response == null || response.body() == null || response.body().getData() == null) {
                            onApiResult.onSuccess(false);
                            return;
                        }
                        onApiResult.onSuccess(result.getData().getIsOpenAD());
                    }

                    @Override
                    public void onFailure(Call<AppSwitchConfigInfo> call, Throwable t) {
                        Log.e("getAppSwitchConfig", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * Works the same way as getAppSwitchConfig, but calls the music-switch endpoint and reads
     * isOpen from the data block. It also reports a missing data block as onSuccess(false).
     */
    public static void getAppSwtichMusic(Context mContext,String channelId,String switchType,OnApiResult onApiResult) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(URL_AD_SWITCH)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        WebRequest webRequest = new WebRequest.Builder()
                .setAppName(AppUtils.getAppName(mContext))
                .setAppVersion(AppUtils.getVersionName(mContext))
                .setChannel(channelId)
                .setDeviceId(AppUtils.getDevicedId(mContext))
                .setPackageName(AppUtils.getPackageName(mContext))
                .setSwitchType(switchType)
                .build();
        Log.e("getAppSwtichMusic", "webRequest:" + webRequest.toString());
        request.getAppSwtichMusic(webRequest)
                .enqueue(new Callback<AppSwitchMusicInfo>() {
                    @Override
                    public void onResponse(Call<AppSwitchMusicInfo> call, Response<AppSwitchMusicInfo> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        AppSwitchMusicInfo result = response.body();
                        Log.e("getAppSwtichMusic", "webResponse:" + result.toString());
                        if (response == null || response.body() == null || response.body().getData() == null) {
                            onApiResult.onSuccess(false);
                            return;
                        }
                        onApiResult.onSuccess(result.getData().isOpen());
                    }

                    @Override
                    public void onFailure(Call<AppSwitchMusicInfo> call, Throwable t) {
                        Log.e("getAppSwtichMusic", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }


    /**
     * Loads the profile for the token in userInfo and makes it the app-wide user. The steps run in
     * order: set User.USER, refresh "isVip", fire the login-origin event, write the cache file,
     * post "loginSuccess", then handle the invite code. Subscribers to "loginSuccess" must check
     * User.USER, because the failure path posts the same event with User.USER null.
     */
    public static void userInfo(UserInfo userInfo) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        request.getUserinfo(userInfo.getToken()).enqueue(new Callback<ApiResult<User>>() {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                ApiResult<User> result = response.body();

                if (result != null) {
                    User user = result.getDetail();
                    // User.USER is static state read elsewhere in the app. It is replaced here
                    // even when getDetail returns null.
                    User.USER = user;
                    Log.e("getUserInfo", "user:" + user);
                    // "isVip" is only rewritten when an expiry string is present. With an empty or
                    // missing expiry, the value stored by an earlier login stays.
                    if (User.USER != null && (!TextUtils.isEmpty(User.USER.getVIPExpired()))) {
                        // VIP is considered expired when the expiry time has passed
                        if(AppUtilsDevices.DateTimeSP(User.USER.getVIPExpired())){
                            SPUtils.getInstance().put("isVip",false);
                        }else{
                            SPUtils.getInstance().put("isVip",true);
                        }
                    }
                    // SPUtils.getString yields an empty string for an absent key, so with no
                    // recorded origin neither branch runs and no NPE occurs. The two values "vip"
                    // and "shortcut" each map to one report event and one EventBus string.
                    if(SPUtils.getInstance().getString("loginFromPage").equals("vip")){
                        report(LockApplication.getContext(), Contants.report_event_about_dialog_login_vip);
                        EventBus.getDefault().post("loginSuccessToAboutVIP");
                    }else if(SPUtils.getInstance().getString("loginFromPage").equals("shortcut")){
                        report(LockApplication.getContext(), Contants.report_event_about_dialog_login_shortcut);
                        EventBus.getDefault().post("loginSuccessToAboutShortCut");
                    }
                    // Clears the origin so that a later profile refresh does not fire the
                    // page-specific login event again.
                    SPUtils.getInstance().put("loginFromPage","");

                    // The cache file "user" in the external app cache directory holds the JSON of
                    // User.USER. onFailure deletes the same path, so both names must stay in step.
                    File file = new File(PathUtils.getExternalAppCachePath(), "user");
                    String json = GsonUtils.toJson(User.USER);
                    FileIOUtils.writeFileFromString(file, json);
                    EventBus.getDefault().post("loginSuccess");
                    // Handles invite codes in three cases. If the user was invited by someone,
                    // stop. If an invite code is already stored under "userInvite", stop.
                    // Otherwise store the user's own code and possibly show the dialog. A null
                    // User.USER also stops here, before any getter is called on it.
                    if (User.USER == null || !TextUtils.isEmpty(User.USER.getInviteBy())) {
                        return;
                    } else if (!TextUtils.isEmpty(SPStaticUtils.getString("userInvite"))) {
                        return;
                    } else {
                        // Once this value is saved, later calls end at the "userInvite" check
                        // above and never reach the dialog again.
                        SPStaticUtils.put("userInvite", User.USER.getInviteCode());
                        // Show the invite code dialog only once
                        if (!SPUtils.getInstance().getBoolean("showInveteCode")) {
                            // The dialog opens on the UI thread 1000 ms after this point. The
                            // "showInveteCode" flag is written only when the runnable runs.
                            ThreadUtils.runOnUiThreadDelayed(() -> {
                                SPUtils.getInstance().put("showInveteCode", true);
                                LockUtil.openInviteCodeDialog("邀请码");
                            }, 1000);
                        }
                        return;
                    }
                } else {
                    // A missing body is turned into an HttpException and sent to onFailure, so an
                    // empty reply clears the user and the cache file just as a network error does.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                LogUtils.w(call, t);
                // "loginSuccess" is posted even on failure so that waiting screens can refresh.
                // User.USER is cleared right after, which tells them no user is loaded.
                EventBus.getDefault().post("loginSuccess");
                User.USER = null;
                FileUtils.delete(new File(PathUtils.getExternalAppCachePath(), "user"));
            }
        });
    }

    /**
     * Creates a WeChat Pay VIP order. It reports a start event, then exactly one of the success or
     * fail events. On success onApiResult receives a WxPayBean parsed from the reply's detail
     * field.
     */
    public static void wxvippay(Context mContext, WXPayRequest wxPayRequest, OnApiResult onApiResult) {
        report(mContext, Contants.report_event_vip_order_start);
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        Log.e("wxvippay", "wxPayRequest:" + wxPayRequest.toString());
        request.wxvippay(wxPayRequest)
                .enqueue(new Callback<WxPayResult>() {
                    @Override
                    public void onResponse(Call<WxPayResult> call, Response<WxPayResult> response) {
                        if (response == null || response.body() == null) {
                            // response.message() is the HTTP reason phrase, not a server message.
                            // The failure text is null only when there is no response object at
                            // all.
                            onApiResult.onFailure(response == null ? null : response.message());
                            report(mContext, Contants.report_event_vip_order_fail);
                            return;
                        }
                        WxPayResult result = (WxPayResult) response.body();
                        Log.e("wxvippay", "wxPayResult:" + result.toString() + response.code());
                        // The trade number goes into the static WXPayEntryActivity.payNo before
                        // the detail is parsed. aliVipPay writes the same field, so the last order
                        // created sets it.
                        WXPayEntryActivity.payNo = result.getTradeNo();
                        // The detail field is an escaped JSON string
                        WxPayBean wxPayBean = new Gson().fromJson(result.getDetail().replaceAll("\\\\","") , WxPayBean.class);
                        Log.e("wxvippay", "wxPayBean:" + wxPayBean + response.code());
                        if (wxPayBean != null) {
                            onApiResult.onSuccess(wxPayBean);
                            report(mContext, Contants.report_event_vip_order_success);
                        }else{
                            report(mContext, Contants.report_event_vip_order_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<WxPayResult> call, Throwable t) {
                        Log.e("wxvippay", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                        report(mContext, Contants.report_event_vip_order_fail);
                    }
                });
    }

    /**
     * Creates an Alipay VIP order from the same WXPayRequest type. It reports the "_ali" start,
     * success and fail events. onSuccess receives the whole AliPayResultBean, not a parsed detail.
     */
    public static void aliVipPay(Context mContext, WXPayRequest wxPayRequest, OnApiResult onApiResult) {
        report(mContext, Contants.report_event_vip_order_start_ali);
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        Log.e("aliVipPay", "aliVipPayRequest:" + wxPayRequest.toString());
        request.AliVIPPay(wxPayRequest)
                .enqueue(new Callback<AliPayResultBean>() {
                    @Override
                    public void onResponse(Call<AliPayResultBean> call, Response<AliPayResultBean> response) {
                        if (response == null || response.body() == null) {
                            onApiResult.onFailure(response == null ? null : response.message());
                            report(mContext, Contants.report_event_vip_order_fail_ali);
                            return;
                        }
                        AliPayResultBean result = (AliPayResultBean) response.body();
                        Log.e("aliVipPay", "aliVipPayResult:" + result.toString() + response.code());
                        // Shares WXPayEntryActivity.payNo with the WeChat flow, overwriting any
                        // trade number stored there by an earlier order.
                        WXPayEntryActivity.payNo = result.getTradeNo();
                        if (result != null) {
                            onApiResult.onSuccess(result);
                            report(mContext, Contants.report_event_vip_order_success_ali);
                        }else{
                            report(mContext, Contants.report_event_vip_order_fail_ali);
                        }
                    }

                    @Override
                    public void onFailure(Call<AliPayResultBean> call, Throwable t) {
                        // Failures here are logged under the "wxvippay" tag, so filtering logs by
                        // that tag shows failures from both payment flows.
                        Log.e("wxvippay", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                        report(mContext, Contants.report_event_vip_order_fail_ali);
                    }
                });
    }

    /**
     * Fetches price data for the given request. onSuccess receives result.getDetail() as it
     * stands, without unpacking it further.
     */
    public static void getprices(PriceRequest priceRequest, OnApiResult onApiResult) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        Log.e("getprices", "getprices:" + priceRequest.toString());
        request.getprices(priceRequest)
                .enqueue(new Callback<PriceResult>() {
                    @Override
                    public void onResponse(Call<PriceResult> call, Response<PriceResult> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        PriceResult result = response.body();
                        Log.e("getprices", "onResponse:" + result.toString() + response.code());
                        if (result != null) {
                            onApiResult.onSuccess(result.getDetail());
                        }
                    }

                    @Override
                    public void onFailure(Call<PriceResult> call, Throwable t) {
                        Log.e("getprices", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * Exchanges WeChat login data for user info. Unlike the other calls here, an empty body or a
     * null detail goes to onFailure with the HTTP reason phrase. Retrofit never passes a null
     * response to onResponse, so response is used without a null check.
     */
    public static void wxlogin(LoginRequest loginRequest, OnApiResult onApiResult) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        Log.e("wxlogin", "LoginRequest:" + loginRequest.toString());
        request.wxlogin(loginRequest)
                .enqueue(new Callback<UserInfoResult>() {
                    @Override
                    public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                        if (response.body() == null) {
                            onApiResult.onFailure(response.message());
                            return;
                        }
                        UserInfoResult result = response.body();

                        Log.e("wxlogin", "onResponse:" + result.toString() + response.code());
                        if (result.getDetail() != null) {
                            onApiResult.onSuccess(result.getDetail());
                        } else {
                            onApiResult.onFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoResult> call, Throwable t) {
                        Log.e("wxlogin", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * Registers or logs in with phone number and verification code through one endpoint. onSuccess
     * receives getDetail(), which phoneLogin casts to PhoneLoginUserInfo.
     */
    public static void MobileRegistOrLogin(PhoneLoginRequest phoneLoginRequest, OnApiResult onApiResult) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        Log.e("MobileRegistOrLogin", "PhoneLoginRequest:" + phoneLoginRequest.toString());
        request.MobileRegistOrLogin(phoneLoginRequest)
                .enqueue(new Callback<PhoneLoginUserInfoResult>() {
                    @Override
                    public void onResponse(Call<PhoneLoginUserInfoResult> call, Response<PhoneLoginUserInfoResult> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        PhoneLoginUserInfoResult result = response.body();

                        Log.e("MobileRegistOrLogin", "onResponse:" + result.toString() + response.code());
                        if (result != null) {
                            onApiResult.onSuccess(result.getDetail());
                        }
                    }

                    @Override
                    public void onFailure(Call<PhoneLoginUserInfoResult> call, Throwable t) {
                        Log.e("MobileRegistOrLogin", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * Requests an SMS verification code. onSuccess receives the server's msg string, which
     * getPhoneVCode shows to the user.
     */
    public static void GetVCode(RegisterRequest registerRequest, OnApiResult onApiResult) {
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        Log.e("GetVCode", "registerRequest:" + registerRequest.toString());
        request.GetVCode(registerRequest)
                .enqueue(new Callback<CommonResponseBean>() {
                    @Override
                    public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        CommonResponseBean result = response.body();

                        Log.e("GetVCode", "onResponse:" + result.toString() + response.code());
                        if (result != null) {
                            onApiResult.onSuccess(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                        Log.e("GetVCode", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * Runs phone login or registration end to end. Both modes call the same endpoint, and isLogin
     * only picks the report event and the toast text. On success the token is saved before
     * userInfo fetches the full profile.
     */
    public static void phoneLogin(Context mContext, String tel, String code, boolean isLogin) {
        CommLockInfoManager mLockInfoManager = new CommLockInfoManager(mContext);

        PhoneLoginRequest phoneLoginRequest = new PhoneLoginRequest();
        phoneLoginRequest.setMobile(tel);
        phoneLoginRequest.setPkgName(AppUtils.getPackageName(mContext));
        phoneLoginRequest.setVcode(code);
        phoneLoginRequest.setVersion(AppUtils.getVersionName(mContext));
        MobileRegistOrLogin(phoneLoginRequest, new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                // obj is the detail from MobileRegistOrLogin, which can be null when the server
                // sends none. That null case takes the fail-report branch below.
                PhoneLoginUserInfo phoneLoginUserInfo = (PhoneLoginUserInfo) obj;
                if (phoneLoginUserInfo != null) {
                    UserInfo userInfo = new UserInfo(phoneLoginUserInfo.getToken());
                    // Fall back to a default avatar and to the phone number as nickname
                    if(TextUtils.isEmpty(phoneLoginUserInfo.getIcon())){
                        userInfo.setHeadimgurl("http://cdn.example/790dc4d0-0587-4f4d-bf1f-a1b646bdd6fa.png");
                    }else{
                        userInfo.setHeadimgurl(phoneLoginUserInfo.getIcon());
                    }
                    if(TextUtils.isEmpty(phoneLoginUserInfo.getNickName())){
                        userInfo.setNickname(phoneLoginUserInfo.getMobile());
                    }else{
                        userInfo.setNickname(phoneLoginUserInfo.getNickName());
                    }
                    // The user row, "SP_WX_TOKEN" and "SP_IS_LOGIN" are written here. If userInfo
                    // later fails, it deletes only the cache file and leaves these three values in
                    // place.
                    mLockInfoManager.insertUserInfo(userInfo);
                    SPUtils.getInstance().put("SP_WX_TOKEN", userInfo.getToken());
                    SPUtils.getInstance().put("SP_IS_LOGIN", true);
                    if (isLogin) {
                        report(mContext, Contants.report_event_button_phone_login_sucess);
                    } else {
                        report(mContext, Contants.report_event_button_phone_register_sucess);
                    }
                    // Starts the profile fetch. Its outcome reaches other screens through
                    // EventBus, not through this callback.
                    userInfo(userInfo);
                } else {
                    if (isLogin) {
                        report(mContext, Contants.report_event_button_phone_login_fail);
                    } else {
                        report(mContext, Contants.report_event_button_phone_register_fail);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

                if (isLogin) {
                    ToastUtils.showShort("登录失败,请重新登录");
                    report(mContext, Contants.report_event_button_phone_login_fail);
                } else {
                    ToastUtils.showShort("注册失败,请稍候重试");
                    report(mContext, Contants.report_event_button_phone_register_fail);
                }

            }
        });
    }

    /**
     * Asks for a verification code for tel and toasts the server's message. An empty message shows
     * no toast. A transport failure shows a fixed retry toast.
     */
    public static void getPhoneVCode(Context mContext, String tel) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setMobile(tel);
        registerRequest.setPkgName(AppUtils.getPackageName(mContext));
        GetVCode(registerRequest, new ApiUtils.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                String msg = (String) obj;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showShort("获取验证码失败,请重新获取");
            }
        });
    }

    /**
     * Looks up the channel for this app's package name. onSuccess receives the whole
     * GetChannelResultBean.
     */
    public static void GetChannalByPkg(Context mContext, OnApiResult onApiResult){
        Retrofit retrofitGet = new Retrofit.Builder()
                .baseUrl(HttpPro.server("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService request = retrofitGet.create(APIService.class);
        GetChannelIdRequest getChannelIdRequest = new GetChannelIdRequest();
        getChannelIdRequest.setPkgname(AppUtils.getPackageName(mContext));
        Log.e("GetChannalByPkg", "getChannelIdRequest:" + getChannelIdRequest.toString());
        request.GetChannalByPkg(getChannelIdRequest)
                .enqueue(new Callback<GetChannelResultBean>() {
                    @Override
                    public void onResponse(Call<GetChannelResultBean> call, Response<GetChannelResultBean> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        GetChannelResultBean result = response.body();

                        Log.e("GetChannalByPkg", "onResponse:" + result.toString());
                        if (result != null) {
                            onApiResult.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetChannelResultBean> call, Throwable t) {
                        Log.e("GetChannalByPkg", "onFailure:" + t.getMessage());
                        onApiResult.onFailure(t.getMessage());
                    }
                });
    }

    // Callback that ignores all results
    public static class  DefCallBack implements Callback {

        /**
         * Uses the raw Callback type, so one instance can be passed to enqueue on any Call<T>.
         */
        @Override
        public void onResponse(Call call, Response response) {

        }

        @Override
        public void onFailure(Call call, Throwable t) {

        }

    }


    /**
     * The type of the onSuccess argument depends on the caller. feedBack and GetVCode pass a
     * String, the two switch methods a Boolean, wxvippay a WxPayBean, aliVipPay an
     * AliPayResultBean, and GetChannalByPkg a GetChannelResultBean. The onFailure text comes from
     * Throwable.getMessage() or the HTTP reason phrase, and the Throwable message may be null.
     */
    public interface  OnApiResult{
        void onSuccess(Object obj);
        void onFailure(String msg);
    }

}
