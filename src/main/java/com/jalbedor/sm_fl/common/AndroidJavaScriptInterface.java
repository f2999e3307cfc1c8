/*
 * Bridges JavaScript in an AgentWeb page to native Android features. Each @JavascriptInterface
 * method can be called from the page, and answers go back by calling named page functions through
 * agent.getJsAccessEntrace().quickCallJs. Many calls are simply passed on to an
 * onShareLineterClick listener set by the host screen. Others act directly: reward-video and
 * message ads, dialogs, calendar events and runtime permissions, step counting, launching and
 * checking apps, APK download with progress polling, and Alipay or WeChat Pay orders that are
 * first created by a server request and then handed to the pay SDKs. The agent and activity live
 * in static fields, so an instance must be constructed before any static bridge method runs, and
 * each new construction replaces them for every instance.
 */
package com.jalbedor.sm_fl.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.jalbedor.ad.AdVideoFactory;
import com.jalbedor.baselibrary.utils.AppUtils;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.ui.sdk.VideoActivity;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.jalbedor.sm_fl.activity.H5Activity;
import com.jalbedor.sm_fl.activity.HomaMainActivity;
import com.jalbedor.sm_fl.activity.MyWebViewActivity;
import com.jalbedor.sm_fl.activity.NovelActivity;
import com.jalbedor.sm_fl.bean.AilPayResultBean;
import com.jalbedor.sm_fl.bean.HttpResoneBean;
import com.jalbedor.sm_fl.bean.MessageWrap;
import com.jalbedor.sm_fl.bean.WeChatResponse;
import com.jalbedor.sm_fl.dialog.ADDilaog;
import com.jalbedor.sm_fl.dialog.GetCoinDialog;
import com.jalbedor.sm_fl.utils.CalendarReminderUtils;
import com.jalbedor.sm_fl.utils.Contants;
import com.jalbedor.sm_fl.utils.DownLoadUtils;
import com.jalbedor.sm_fl.utils.DownloadImageUtil;
import com.jalbedor.sm_fl.utils.DownloadObserver;
import com.jalbedor.sm_fl.utils.HelpUtils;
import com.jalbedor.sm_fl.utils.MyShortcutManager;
import com.jalbedor.sm_fl.utils.SPUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weilu.pay.api.RxAliPay;
import com.weilu.pay.api.RxWxPay;
import com.weilu.pay.api.ali.PayResult;
import com.weilu.pay.api.exception.PayFailedException;
import com.weilu.pay.api.wx.WxPayResult;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AndroidJavaScriptInterface {


    /**
     * Shared by every instance and by the static bridge methods, and replaced on each
     * construction. Most uses check it for null first, but addCalendar, deleteCalendar and
     * AddGamePoint dereference it directly, so those need a constructed bridge.
     */
    public static AgentWeb agent;
    /**
     * The hosting activity, also static. ADialog, GetCoinDialog, finish, GoToWeb, hideAd and
     * watchAdLocal cast it to HomaMainActivity, so those calls throw ClassCastException unless the
     * bridge was built with that activity.
     */
    private static Activity context;
    /**
     * Static, so setOn on any instance replaces the callback for all instances.
     */
    private static    LoginCallBack mLoginCallBack;
    /**
     * Created lazily by watchAd2CB and set back to null when a reward completes, so the next call
     * after a completed reward builds a fresh factory.
     */
    private AdVideoFactory video2Factory;
    /**
     * Holds the most recent coin dialog; each GetCoinDialog call replaces the reference with a new
     * dialog.
     */
    private   GetCoinDialog coinDialog;
    private    ADDilaog adDilaog;

    /**
     * Changed only by the page through setInBaiduTrue and setInInBaiduFalse, and read back by
     * getInBaidu; it starts false for each instance.
     */
    private  boolean inBaidu;
    /**
     * Set true by ReadNowStart or ReadNowing and cleared by ReadNowEnd.
     */
    private  boolean isReading;
    /**
     * Millisecond timestamps from System.currentTimeMillis; ReadNowEnd resets both to -1 after
     * reporting a session.
     */
    private  long timeCountEnd;
    private  long timeCountStart;
    /**
     * Request codes passed to requestPermissions by addCalendar, deleteCalendar and startSteps.
     * The activity's permission result carries the same value back, so the three values must stay
     * distinct.
     */
    public static int calendorCode = 0x1100;
    public static int deleteCalendorCode = 0x1101;
    public static int recognitionCode = 0x1;
    /**
     * The mtitle, mdes, mstartTime, mpreTime and mendTime fields are all written by addCalendar
     * only when it must first ask for calendar permission, since the answer arrives later;
     * deleteCalendar also sets mtitle on every call.
     */
    public static String mtitle;
    public static String mdes;
    public static String mstartTime;
    public static int mpreTime;
    public static String mendTime;

    /**
     * Login hooks for the host, stored through setOn.
     */
    public interface LoginCallBack{
        void gologin();
        void islogin();
    }

    /**
     * Writes the static field through this, so the last caller wins for every instance.
     */
    public  void setOn(LoginCallBack mLoginCallBack) {
        this.mLoginCallBack = mLoginCallBack;
    }
    private DownloadObserver mDownloadObserver;
    /**
     * Receiver for most page requests that are passed on. Each bridge method calls the matching
     * method only when a listener is set; with none, the request is dropped silently and the page
     * gets no reply.
     */
    public interface onShareLineterClick {
        /**
         * QZone
         */
        void shareQQQzone(String msg, String imgUrl, String shareUrl, String title, int type);

        /**
         * QQ
         */
        void shareQQ(String msg, String imgUrl, String shareUrl, String title, int type);

        /**
         * Wechat
         */
        void shareWX(String imgUrl, String shareUrl, String title, int type);

        /**
         * wechat
         */
        void shareWXfrindes(String imgUrl, String shareUrl, String title, int type);

        /**
         * Weibo
         */
        void shareWB(String imgUrl, String shareUrl, String title, int type);


        void startSeparateModule();

        void openSMS(String phone, String content);

        void setJsUserInfo();

        void payPhoneTopUp(String accountId, String amount, String remark);

        void payQCoinTopUp(String accountId, String amount, String remark);

        void onStartGame();

        void onStartNews();

        void onStartWechaApplet(String path);

        void onAppDowload(String url);

        void LoginWechat(String userId, String token);

        void startMainActivty();

        void getOnPageScrollFlag(String flag);

        void getUserSignStatus(String sign);

        void getActivityFlag(String flag);

        void setLogContent(String content);

        void AppStartsmallProgram(String userName, String path, int miniprogramType);

        void ApkDownload(String name, String page, String downloadUrl, String appDownloadPageUrl);

        void useApp(String package_Name);


    }

    /**
     * Per instance, and null until setOnShareLineterClick is called.
     */
    private onShareLineterClick mOnShareLineterClick;

    public void setOnShareLineterClick(onShareLineterClick onShareLineterClick) {
        mOnShareLineterClick = onShareLineterClick;
    }

    /**
     * Both arguments go into static fields, so static bridge methods such as watchAd only work
     * after at least one instance exists.
     */
    public AndroidJavaScriptInterface(AgentWeb agent, Activity context) {
        this.agent = agent;
        this.context = context;
        Log.d("mrs", "------------AndroidJavaScriptInterface----------------");

    }


    //Call Android methods
    @JavascriptInterface
    public void callAndroid(final String msg, final String shareUrl, final String title, final String content, final int type) {
        // JavaScript calls arrive on a WebView background thread; posting to the main looper runs
        // the share listener on the UI thread.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // Both msg and shareUrl are required. With either one empty the call does nothing,
                // and a msg that matches none of the five share names is also ignored.
                if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(shareUrl)) {
                    return;
                }
                //Wechat sharing
                if ("shareWechat".equals(msg)) {
                    shareToWechat(shareUrl, title, true, content, type);
                } else if ("shareMoments".equals(msg)) {
                    //Moments sharing
                    shareToWechat(shareUrl, title, false, content, type);
                } else if ("shareQQ".equals(msg)) {
                    //QQ sharing
                    if (mOnShareLineterClick != null) {
                        // Unlike the WeChat branches, msg itself goes first, so the listener
                        // receives the literal "shareQQ" followed by shareUrl, title, content and
                        // type.
                        mOnShareLineterClick.shareQQ(msg, shareUrl, title, content, type);

                    }
                } else if ("shareQzone".equals(msg)) {
                    //QZone sharing
                    if (mOnShareLineterClick != null) {


                        // As with QQ, the listener receives the literal "shareQzone" as its first
                        // argument.
                        mOnShareLineterClick.shareQQQzone(msg, shareUrl, title, content, type);

                    }
                } else if ("shareWeibo".equals(msg)) {
                    // Any exception thrown by the Weibo listener is reported to the user as a
                    // missing Weibo client, whatever its real cause.
                    try {
                        //Weibo sharing
                        if (mOnShareLineterClick != null) {

                            mOnShareLineterClick.shareWB(shareUrl, title, content, type);

                        }
                    } catch (Exception e) {
                        // The toast text says no Weibo client was found and asks the user to
                        // install one.
                        Toast.makeText(context, "检查到您手机没有安装微博客户端，请安装后使用该功能", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }



    /**
     * Both handlers post to the main looper. deliver serves callAndroid and delivergetPhone serves
     * getPhoneBaseInfo.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    private Handler delivergetPhone = new Handler(Looper.getMainLooper());



    @JavascriptInterface
    public void getPhoneBaseInfo() {
        // Only logs on the main thread; nothing is sent back to the page.
        delivergetPhone.post(new Runnable() {
            @Override
            public void run() {
                Log.d("zz", "===>getPhoneBaseInfo=");
            }
        });
    }


    /**
     * Go to the news page
     */
    @JavascriptInterface
    public void startNews() {
        // Unlike callAndroid, this method and the other listener pass-throughs below call the
        // listener on the JavaScript bridge thread. A listener that touches views must switch to
        // the UI thread itself.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.onStartNews();
        }

    }

    /**
     * go to game interface
     */
    @JavascriptInterface
    public void onStartGame() {
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.onStartGame();
        }
    }



    /**
     * Open the wechat mini program
     */
    @JavascriptInterface
    public void openMiniProgram(String path) {
        // path is passed to the listener unchanged; gotoMiniProgram further down launches a mini
        // program directly instead.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.onStartWechaApplet(path);
        }
    }

    /**
     * WeChat login
     *
     * @param appId
     * @param sign
     */
    @JavascriptInterface
    public void loginByThirdParty(String appId, String sign) {
        // appId and sign reach the listener as its userId and token parameters.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.LoginWechat(appId, sign);
        }
    }

    /**
     * Open an independent module
     */
    @JavascriptInterface
    public void startSeparateModule() {

        // Nothing from the page is passed along; the listener decides what module to open.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.startSeparateModule();
        }
    }

    /**
     * Start the SMS interface
     *
     * @param phoneno
     * @param msg
     */
    @JavascriptInterface
    public void getCaptcha(String phoneno, String msg) {
        // phoneno and msg become the listener's phone and content arguments.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.openSMS(phoneno, msg);
        }
    }

    /**
     * Get the page user information method
     */
    @JavascriptInterface
    public void MsgLoadUserInfoData() {
        // Only logs; user data is not loaded or returned here.
        Log.d("zz", "===>MsgLoadUserInfoDate=");
    }

    /**
     * Download the APK
     *
     * @param url
     */
    @JavascriptInterface
    public void appDownload(String url) {
        Log.d("zz", "appDownload");
        // The url goes to the listener unchecked. The download method further down instead starts
        // a background download itself.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.onAppDowload(url);
        }
    }

    /**
     * Get App information
     *
     * @param package_Name
     */
    @JavascriptInterface
    public void useApp(String package_Name) {
        Log.d("zz", "useApp");
        // The package name is passed to the listener unchanged; checking whether it is installed
        // is left to the listener.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.useApp(package_Name);
        }
    }

    /**
     * isfriends true selects shareWX (from shareWechat) and false selects shareWXfrindes (from
     * shareMoments); with no listener nothing happens.
     */
    private void shareToWechat(String imgUrl, String shareUrl, boolean isfriends, String title, int type) {
        if (mOnShareLineterClick != null) {
            if (isfriends) {
                mOnShareLineterClick.shareWX(imgUrl, shareUrl, title, type);

            } else {
                mOnShareLineterClick.shareWXfrindes(imgUrl, shareUrl, title, type);

            }
        }
    }

    /**
     * Open your own activty interface
     */
    @JavascriptInterface
    public void startFristActivity() {
        Log.d("zz", "startFristActivity");
        // The listener is left to choose and start the main screen.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.startMainActivty();
        }
    }

    /**
     * Phone top-up
     *
     * @param token
     * @param goodsId
     * @param goodsName
     */
    @JavascriptInterface
    public void payPhoneTopUp(String token, String goodsId, String goodsName) {
        Log.d("zz", "payPhoneTopUp");
        // token, goodsId and goodsName reach the listener as its accountId, amount and remark
        // parameters.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.payPhoneTopUp(token, goodsId, goodsName);
        }
    }

    /**
     * Q币充值
     *
     * @param token
     * @param goodsId
     * @param goodsName
     */
    @JavascriptInterface
    public void payQCoinTopUp(String token, String goodsId, String goodsName) {
        // Logs under the same text as payPhoneTopUp but passes the call to payQCoinTopUp, using
        // the same argument mapping.
        Log.d("zz", "payPhoneTopUp");
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.payQCoinTopUp(token, goodsId, goodsName);
        }
    }

    /**
     * 获取滑动状态
     *
     * @param status
     */
    @JavascriptInterface
    public void getOnPageScrollFlag(String status) {
        Log.d("zz", "getOnPageScrollFlag");
        // The page's scroll status string goes to the listener unchanged.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.getOnPageScrollFlag(status);
        }
    }

    /**
     * Sign information
     *
     * @param userId
     */
    @JavascriptInterface
    public void getUserSignStatus(String userId) {
        Log.d("zz", "getUserSignStatus" + userId);

        // The value logged and passed on is the page's userId, which the listener receives as its
        // sign parameter.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.getUserSignStatus(userId);
        }
    }

    /**
     * Activity activity details
     *
     * @param activityId
     */
    @JavascriptInterface
    public void getActivityFlag(String activityId) {
        Log.d("zz", "getActivityFlag" + activityId);

        // activityId reaches the listener as its flag parameter.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.getActivityFlag(activityId);
        }
    }

    @JavascriptInterface
    public void setLogContent(String type) {
        // The page's type string becomes the listener's content argument.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.setLogContent(type);
        }
    }

    /**
     * Call wechat applet
     *
     * @param appId    The unique identifier of the applet (ID)
     * @param path     applet path
     * @param type     The type of applet opened
     */
    @JavascriptInterface
    public void AppStartsmallProgram(String appId, String path, int type) {
        // appId becomes the listener's userName and type its miniprogramType.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.AppStartsmallProgram(appId, path, type);
        }
    }

    /**
     * app download interface
     *
     * @param name  name
     * @param page  page
     */
    @JavascriptInterface
    public void ApkDownload(String name, String page, String downloadUrl, String appDownloadPageUrl) {
        // All four strings are passed on in the same order; this method does no download itself.
        if (mOnShareLineterClick != null) {
            mOnShareLineterClick.ApkDownload(name, page, downloadUrl, appDownloadPageUrl);
        }
    }
    /**
     * 方法名一致  就行
     */
    @JavascriptInterface
    public void VueTest() {
        // Shows a fixed toast so the page can confirm that the bridge is reachable.
        com.jalbedor.baselibrary.utils.ToastUtils.allShow("vue Test ok");
    }

    /**
     * 方法名一致  就行
     */
    @JavascriptInterface
    public static void watchAd(int type, String callbackJs) {
        Log.d("mrs", "============开始调用watchAd========="+callbackJs);
        // context is static, so this returns when no instance has been constructed yet.
        if(context==null){
            return;
        }
        // The video is requested only when HelpUtils.isFastClick returns true; otherwise nothing
        // happens and the page gets no reply.
        if (HelpUtils.isFastClick()) {
            Log.d("mrs", "============开始请求播放激励视频watchAd=========");
            //可以在这里开始播放视频
            HelpUtils.ShowRewardVideo(context,"",agent,type,callbackJs, ADConstant.CSJ_REWARD_VIP_CODE_ID,
                    ADConstant.GDT_REWARD_VIP_CODE_ID
                    , ADConstant.KS_REWARD_VIP_CODE_ID,ADConstant.bd_REWARD_VIP_CODE_ID);
        }

    }

     /**
     * 方法名一致  就行
     */
    @JavascriptInterface
    public void watchAdById(String adType,String adId,String timeout) {

        // Returns early when no bridge instance has set the static context.
        if(context==null){
            return;
        }
        // Inside this branch timeout is parsed with Long.parseLong, so an empty or non-numeric
        // string throws NumberFormatException back into the JavaScript call.
        if (HelpUtils.isFastClick()) {
            Log.d("mrs", "============开始请求播放激励视频watchAd=========");
            //可以在这里开始播放视频
            HelpUtils.ShowRewardVideo(context,"",agent,0,"", adType,adId, Long.parseLong(timeout),"");
        }

    }

    /**
     * Same as the three-argument form, but callIndo is passed through as the last argument instead
     * of an empty string. Both forms share one name, so the page selects the overload by argument
     * count.
     */
    @JavascriptInterface
    public void watchAdById(String adType,String adId,String timeout,String callIndo) {

        if(context==null){
            return;
        }
        if (HelpUtils.isFastClick()) {
            Log.d("mrs", "============开始请求播放激励视频watchAd=========");
            //可以在这里开始播放视频
            HelpUtils.ShowRewardVideo(context,"",agent,0,"", adType,adId, Long.parseLong(timeout),callIndo);
        }

    }



    /**
     * 独特的回调通道
     */
    @JavascriptInterface
    public void watchAd2CB(String callbackJs) {
        Log.d("mrs", "============watchAd2CB========="+callbackJs);
        // Nothing happens unless HelpUtils.isFastClick returns true.
        if (HelpUtils.isFastClick()) {
            // The factory is reused across calls until a reward completes and clears it.
            if(video2Factory==null){
                Log.d("mrs", "============开始请求播放激励视频========="+callbackJs);
                video2Factory=AdVideoFactory.init(context);
            }

            // The reward callback is a static field of AdVideoFactory, so each call replaces any
            // callback an earlier call installed; only the latest callbackJs runs.
            AdVideoFactory.mRewardVerify = () -> {
                Log.d("mrs", "============播放完成在这里回调========="+callbackJs);
                if(agent!=null){
                    // callbackJs is used as the name of the page function to call, with no
                    // arguments.
                    agent.getJsAccessEntrace().quickCallJs(callbackJs);
                }
                // Clearing the factory makes the next watchAd2CB call initialise a new one.
                video2Factory=null;
            };

        }

    }




    /*----------------------------------------------------------------------------------------------------*/


    /**
     * 去应用市場
     */
    @JavascriptInterface
    public void toMarket() {
        goToMarket(context, AppUtils.getPackageName(context));
    }

    /**
     *
     * @param day 历史签到天数
     * @param coin 获取金币
     */
    @Deprecated
    @JavascriptInterface
    public void sign(int day, int coin) {
        // Adds coin to the stored total, for example 120 plus 30 gives 150. The read is cast to
        // long, so a value of another type under "total" throws ClassCastException, which the
        // catch only logs.
        try {

            long total = (long) SPUtil.get(context, "total", 0L);
            SPUtil.put(context, "total", total + coin);
            // The toast text means sign-in succeeded, followed by the coin amount.
            com.jalbedor.baselibrary.utils.ToastUtils.allShow("签到成功"+coin);
        } catch (Exception e) {
            Log.d("js", "js" + e.toString());
        }
    }


    /**
     * TODO  切换到baidu输入
     */
    @JavascriptInterface
    public void gotoBaidu() {
        // Loads ADConstant.BAIDU_URL into the same web view, replacing the current page.
        if (agent != null){
            agent.getUrlLoader().loadUrl(ADConstant.BAIDU_URL);
        }
    }

    @JavascriptInterface
    public void setInBaiduTrue() {
        // Only the flag changes; no page is loaded.
        inBaidu=true;
    }

    /**
     * TODO 获取是否在baidu
     */
    @JavascriptInterface
    public boolean getInBaidu() {
        // Returns the value directly to the JavaScript caller, unlike the getters below that
        // answer through quickCallJs.
        return inBaidu;
    }

    /**
     * TODO 设置退出baidu
     */
    @JavascriptInterface
    public void setInInBaiduFalse() {
        // Only the flag changes; no page is loaded.
        inBaidu=false;
    }


    /**
     *   开始阅读
     */
    @JavascriptInterface
    public void ReadNowStart() {
        try {

            // Records the start time and then marks reading as active through ReadNowing.
            timeCountStart=System.currentTimeMillis();
            Log.d("timeCount",String.valueOf(timeCountStart));
            ReadNowing();
        } catch (Exception e) {
            Log.d("timeCount", e.toString());
        }
    }

    /**
     * 阅读结束
     */
    @JavascriptInterface
    public void ReadNowEnd() {
        // Ends the reading session started by ReadNowStart.
        timeCountEnd=System.currentTimeMillis();
        Log.d("timeCount",String.valueOf(timeCountEnd));
        // Whole seconds, truncated. For example, a start of 1,000,000 ms and an end of 1,065,900
        // ms give 65. Without a start since the last end, timeCountStart is -1 (or 0 before any
        // start), so the result is roughly the current epoch time in seconds.
        long total=(timeCountEnd-timeCountStart)/1000;
        Log.d("timeCount",String.valueOf(total)+" s");
        if (agent != null){
            // The duration is sent to page function readOver as a decimal string.
            agent.getJsAccessEntrace().quickCallJs("readOver", String.valueOf(total));
        }

        // Reset so that the next session starts from a fresh timestamp.
        timeCountEnd=-1;
        timeCountStart=-1;
        isReading=false;
    }

    /**
     * 获取是否在阅读
     */
    @JavascriptInterface
    public boolean getIsReading() {
        // Returns the value directly to the JavaScript caller.
        return isReading;
    }

    /**
     *  设置正在阅读
     */
    @JavascriptInterface
    public void ReadNowing() {
        // Sets only the flag; it does not record a start time, unlike ReadNowStart.
        isReading=true;
    }


    /**
     * 广告弹框弹框
     */
    @JavascriptInterface
    public void ADialog(String coinNum) {
        // The cast fails unless the bridge was built with HomaMainActivity, and the dialog is
        // created on the UI thread.
        HomaMainActivity activity = (HomaMainActivity) context;
        activity. runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Both button handlers are empty, so the page is not told which button was
                // pressed; the dialog gets coinNum and the stored is_ad_order value.
                adDilaog = new ADDilaog(context,coinNum, SPStaticUtils.getInt("is_ad_order"), new ADDilaog.OnClick() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRight() {
                    }
                });
                adDilaog.show();
            }
        });
    }


    /**
     * 领取金币弹框
     */
    @JavascriptInterface
    public void GetCoinDialog(String coinNum,String btnText) {
        HomaMainActivity activity = (HomaMainActivity) context;
        activity. runOnUiThread(()->{
                // Pressing the dialog's button calls page function CoinBtnAction with no
                // arguments.
                coinDialog = new GetCoinDialog(context,coinNum, SPStaticUtils.getInt("is_ad_order"), btnText, () -> {
                        if (agent != null){
                            agent.getJsAccessEntrace().quickCallJs("CoinBtnAction");
                        }

                });
                coinDialog.show();
                // btnText is applied again after show, in addition to being passed to the
                // constructor.
                coinDialog.setBtnText(btnText);
        });

    }
    @JavascriptInterface
    public  void finish() {
        HomaMainActivity activity = (HomaMainActivity) context;
        // Finishes the bridge's own activity, after casting it to HomaMainActivity.
        activity.finish();

    }

    @JavascriptInterface
    public  void back() {
        if (agent != null) {
            // Passes the back action to AgentWeb, which handles web history itself.
            agent.back();
        }

    }

    /**
     * TODO 跳转到mywebview页面
     */
    @JavascriptInterface
    public  void GoToWeb() {
        HomaMainActivity activity = (HomaMainActivity) context;
        // Starts MyWebViewActivity on top of the current activity, without finishing it.
        activity.startActivity(new Intent(context,MyWebViewActivity.class));
    }


    /**
     * 隐藏广告
     */
    @JavascriptInterface
    public  void hideAd() {
        Log.d("mtta","hideAd");
        HomaMainActivity activity = (HomaMainActivity) context;
        // DeleteAd runs on the UI thread rather than on the bridge thread.
        activity. runOnUiThread(() -> {
            activity.DeleteAd();
        });

    }

    //----------------------------------------------------------------------------------------------------

    /**
     * 获取设备唯一标识
     */
    @JavascriptInterface
    public  void getDevicedId() {
        // The id is sent to page function getDeviceid; note the lower-case i, unlike the Java
        // method name.
        String deviceId=  AppUtils.getDevicedId(context);
        Log.d("getDevicedId",deviceId);
        if (agent != null) {
            agent.getJsAccessEntrace().quickCallJs("getDeviceid", deviceId);
        }

    }

    /**
     * 获取安卓唯一id号
     */
    @JavascriptInterface
    public void getAndroidId() {
        // Sent to page function getAndroidId.
        String androidID = CommonUtils.getAndroidID();
        Log.d("getAndroidId",androidID);
        if (agent != null) {
            agent.getJsAccessEntrace().quickCallJs("getAndroidId", androidID);
        }

    }

    /**
     *   获取token
     */
    @JavascriptInterface
    public void getToken() {
        // Sends the stored android_token, or an empty string when none is stored.
        String token= SPStaticUtils.getString("android_token","");
        Log.d("androidToken","getToken");
        if (agent != null) {
            agent.getJsAccessEntrace().quickCallJs("getToken", token);
        }

    }

    /**
     *   获取level
     */
    @JavascriptInterface
    public void getLevel() {
        // Sends the stored android_level, or an empty string when none is stored.
        String level= SPStaticUtils.getString("android_level","");
        Log.d("androidLevel",level);
        if (agent != null) {
            agent.getJsAccessEntrace().quickCallJs("getLevel", level);
        }

    }

    /**
     *   获取版本名
     */
    @JavascriptInterface
    public void getVersionName() {
        // Sent to page function getVersionName.
        String versionName= AppUtils.getVersionName(context);
        Log.d("getVersionName",versionName);
        if (agent != null) {
            agent.getJsAccessEntrace().quickCallJs("getVersionName", versionName);
        }

    }

    /**
     *   获取包名
     */
    @JavascriptInterface
    public void getPkg() {
        // With no agent there is nowhere to send the answer, so it returns early.
        if(agent==null){
            return;
        }
        // A non-empty Contants.APP_PKG takes precedence, so the page may receive that configured
        // name rather than the installed package name.
        if(!TextUtils.isEmpty(Contants.APP_PKG)){
            agent.getJsAccessEntrace().quickCallJs("getPackageName", Contants.APP_PKG);
        }else{
            String pkgName=  com.blankj.utilcode.util.AppUtils.getAppPackageName();
            Log.d("getpkg",pkgName);
            agent.getJsAccessEntrace().quickCallJs("getPackageName",pkgName );
        }



    }


    /**
     *   获取app 名称
     */
    @JavascriptInterface
    public void getAppName() {
        if(agent==null){
            return;
        }
        // Sent to page function getAppName; the agent was checked above.
        String appName=  AppUtils.getAppName(context);
        Log.d("getappname",appName);
        agent.getJsAccessEntrace().quickCallJs("getAppName",appName );

    }




    /**
     * 安装apk
     */
    @JavascriptInterface
    public void installApk() {
        Log.d("installApk", "installApk");

        // The install step is left entirely to DownLoadUtils.checkStatus; nothing is reported to
        // the page from here.
        DownLoadUtils.checkStatus(context);
    }

    /**
     * 返回当前总金幣數
     */
    @JavascriptInterface
    public void total() {
        try {
            // Reads the same "total" entry that sign updates; a missing entry reads as 0L.
            long total = (long) SPUtil.get(context, "total", 0L);
            Log.d("totalll",""+total);
            if (agent != null) {
                // Sent to page function total as a decimal string.
                agent.getJsAccessEntrace().quickCallJs("total", String.valueOf(total));
            }
        } catch (Exception e) {
            Log.d("js", "js" + e.toString());
        }
    }


    /** 进入应用市场下载页 */
    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * App 应用 下载---后台开始下载
     */
    @JavascriptInterface
    public void download( String url) {
        Log.d("urlllll",url);
        // An empty url shows a "not configured" toast and stops; otherwise a "downloading" toast
        // is shown first.
        if(TextUtils.isEmpty(url)){
            com.jalbedor.baselibrary.utils.ToastUtils.allShow("下载链接未配置");
            return;
        }else{
            com.jalbedor.baselibrary.utils.ToastUtils.allShow("正在下载");
        }
        try {
            // Saves as app.apk in the public Downloads directory, with roaming disallowed and a
            // notification shown while downloading.
            new DownLoadUtils.Builder()
                    .setAllowedOverRoaming(false)
                    .setSaveFilePath(Environment.DIRECTORY_DOWNLOADS)
                    .setFileName("app.apk")
                    .setFileUrl(url)
                    .setNotificationTitle("下载任务")
                    .setNotificationShowText("下载中")
                    .create(context)
                    .createDownload();
            // Starts the progress-polling loop in mHandler.
            mHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            Log.d("errorrr",e.toString());
        }

    }





    /**
     * 主动触发局部广告
     * @param rewardType
     * @param callbackJs

     */
    @JavascriptInterface
    public  void watchAdLocal(int rewardType, String callbackJs) {

        HomaMainActivity activity = (HomaMainActivity) context;
        // Hands off to HelpUtils with the casted activity; no fast-click check is done here,
        // unlike watchAd.
        HelpUtils.ShowLocalRewardVideo(activity, "", agent, rewardType, callbackJs);
    }



    @JavascriptInterface
    public static void gotoMiniProgram(String miniPropramId) { //自己填写微信小程序原始ID
        Log.i("snmitest","miniPropramId="+miniPropramId);
        IWXAPI api = WXAPIFactory.createWXAPI(ActivityUtils.getTopActivity(), ADConstant.WE_CHAT_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniPropramId; // 填小程序原始id
        req.path = "";   //pages/index/index   拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
        // Clears SplashActivityLifecycleCallBack.showAd before leaving the app, as startApp and
        // addRemind also do.
        SplashActivityLifecycleCallBack.showAd=false;
    }

    /**
     * Native-side helper not exposed to JavaScript; it sends point as a string to page function
     * AddGamePoint and needs a non-null agent.
     */
    public static void AddGamePoint(AgentWeb agent, int point) {
       agent.getJsAccessEntrace().quickCallJs("AddGamePoint",String.valueOf(point));
    }

    @JavascriptInterface
    public static void showMessageAd() {
        // Posts a MessageWrap over EventBus; a subscriber elsewhere acts on the string, so the
        // text must match what it expects.
        EventBus.getDefault().post(new MessageWrap("showMessageAd"));
    }



    @JavascriptInterface
    public static void hideMessageAd() {
        // The string must match the subscriber's expectation, as with showMessageAd.
        EventBus.getDefault().post(new MessageWrap("hideMessageAd"));
    }


    @JavascriptInterface
    public static void addRemind() {
        SplashActivityLifecycleCallBack.showAd=false;

        try {
            Intent intent = new Intent();
            // Every device at or above FROYO (API 8) takes the first branch, which opens
            // com.android.calendar's LaunchActivity.
            ComponentName cn = Build.VERSION.SDK_INT>= Build.VERSION_CODES.FROYO ?
                    new ComponentName("com.android.calendar",
                            "com.android.calendar.LaunchActivity") :
                    new ComponentName("com.google.android.calendar",
                            "com.android.calendar.LaunchActivity");
            intent.setComponent(cn);
            // If no such activity exists, the exception is swallowed and nothing is reported.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    @JavascriptInterface
    public static void addCalendar(String startTime,String endTime,int preTime,String title,String des) {
        // From API 23 the permission is granted at runtime. Only WRITE_CALENDAR is checked, but
        // both read and write are requested.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_CALENDAR);
            if (permission!= PackageManager.PERMISSION_GRANTED) {
                //权限还没有授予，需要在这里写申请权限的代码
                context.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, calendorCode);
                // requestPermissions returns at once and the answer arrives later through the
                // activity, so the arguments are kept in static fields.
                mstartTime=startTime;
                mendTime=endTime;
                mpreTime=preTime;
                mtitle=title;
                mdes=des;
                return;
            }else {
                //权限已经被授予，在这里直接写要执行的相应方法即可
                CalendarReminderUtils.addCalendarEvent(context,startTime,endTime,preTime,title,des);
                // The page is told "true" right after addCalendarEvent returns; no failure value
                // is sent from here.
                agent.getJsAccessEntrace().quickCallJs("addCalendar", "true");
                return;
            }
        }
        // Below API 23 the calendar permissions are granted at install.
        CalendarReminderUtils.addCalendarEvent(context,startTime,endTime,preTime,title,des);
        agent.getJsAccessEntrace().quickCallJs("addCalendar", "true");
    }





    @JavascriptInterface
    public static void deleteCalendar(String title) {
        // The title is saved before the permission check, so it is available if permission must be
        // requested first.
        mtitle=title;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.WRITE_CALENDAR}, deleteCalendorCode);
        }else{
            // On this path the page is told "true" once the delete call returns.
            CalendarReminderUtils.deleteCalendarEvent(context,title);
            agent.getJsAccessEntrace().quickCallJs("deleteCalendar", "true");
        }
    }

    @JavascriptInterface
    public static void donwloadImage(String url) {
        if(context==null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }
        // Does nothing when no instance exists or the url is empty; nothing is reported to the
        // page.
        DownloadImageUtil.donwloadImg(context,url);
    }

    @JavascriptInterface
    public static void startSteps() {
        // Activity recognition became a runtime permission on API 29 (Q); below that, counting is
        // started directly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.ACTIVITY_RECOGNITION};
                // When permission is missing, the method returns after the request without
                // starting steps.
                ActivityCompat.requestPermissions(context, permissions, recognitionCode);
                return;
            }else{
                //权限已经被授予，在这里直接写要执行的相应方法即可
                EventBus.getDefault().post(new MessageWrap("startSteps"));
                // The flag is set after the event is posted; stopSteps only clears this flag and
                // posts nothing.
                Contants.startStep=true;
            }
        }else{
                EventBus.getDefault().post(new MessageWrap("startSteps"));
                Contants.startStep=true;
        }
    }


    @JavascriptInterface
    public static void stopSteps() {
        Contants.startStep=false;
    }

    @JavascriptInterface
    public static void addShortCut(String actionName) {
        // The stored "splash" string is passed along with actionName.
        MyShortcutManager.addShortCut(context,actionName,SPStaticUtils.getString("splash"));
    }

    @JavascriptInterface
    public static void getSteps() {
        if(agent!=null){
            // The key is Contants.currentStep joined with HelpUtils.getNow(), so each getNow value
            // has its own counter; a missing key reads as 0.
            agent.getJsAccessEntrace().quickCallJs("getSteps",String.valueOf(SPStaticUtils.getInt(Contants.currentStep+HelpUtils.getNow(),0)));
        }

    }

    @JavascriptInterface
    public static void startNovel(){
        // The bridge's activity is finished first, then NovelActivity is started from whatever
        // ActivityUtils reports as the top activity.
        context.finish();
        ActivityUtils.getTopActivity().startActivity(new Intent(ActivityUtils.getTopActivity(), NovelActivity.class));
    }
    @JavascriptInterface
    public static void startShortVideo(){
        // Started from the bridge's activity, which stays open underneath.
        context.startActivity(new Intent(context, VideoActivity.class));
    }

    @JavascriptInterface
    public static void startApp(String packageUrl){
        try {
            SplashActivityLifecycleCallBack.showAd=false;
            // packageUrl can be any URI, opened with ACTION_VIEW in a new task; if no app handles
            // it, the exception sends "false" to startApp.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(packageUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
            if(agent!=null){
                // "true" means only that startActivity did not throw.
                agent.getJsAccessEntrace().quickCallJs("startApp","true");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(agent!=null){
                agent.getJsAccessEntrace().quickCallJs("startApp","false");
            }

        }
    }

    @JavascriptInterface
    public static boolean isInstall(String pkg){
        // The answer is both returned and sent to page function isInstall as "true" or "false"; a
        // null or empty package gives false.
        if(pkg==null||pkg.isEmpty()){
            if(agent!=null){
                agent.getJsAccessEntrace().quickCallJs("isInstall","false");
            }
            return false;
        }
        PackageInfo packageInfo = null;

        try {
            // Flags 0 are enough since only existence is checked; NameNotFoundException leaves
            // packageInfo null, which is then reported as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(pkg,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null){
            if(agent!=null){
                agent.getJsAccessEntrace().quickCallJs("isInstall","true");
            }
            return true;
        }else {
            if(agent!=null){
                agent.getJsAccessEntrace().quickCallJs("isInstall","false");
            }
            return false;
        }
    }

    @JavascriptInterface
    public static void startMarket(String pkg){
        try {
            // Like goToMarket, but it uses the static context and catches any exception, not only
            // ActivityNotFoundException.
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public static void showInsertAd(){
        // Posts the string over EventBus for a subscriber to act on, like showMessageAd.
        EventBus.getDefault().post(new MessageWrap("showInsertAd"));
    }

    @JavascriptInterface
    public static void aliPay(String token,String goodsId,String goodsName,String price,String remark){
        try{
            // token, goodsId, goodsName and price are required, and an empty one ends the call
            // with no reply. remark is optional and is sent as an empty string.
            if(TextUtils.isEmpty(goodsId)||TextUtils.isEmpty(goodsName)||TextUtils.isEmpty(token)||TextUtils.isEmpty(price)){
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("goodsId", goodsId);
            params.put("pkgname", context.getPackageName());
            params.put("goodsName", goodsName);
            params.put("token", token);
            if(!TextUtils.isEmpty(remark)){
                params.put("remark",remark);
            }else{
                params.put("remark", "");
            }
            params.put("money",price);
            // Sent as form parameters to Contants.ALIVIPPAY. The JSON reply is read as
            // AilPayResultBean, using its code, detail, tradeNo and msg.
            OkHttpUtils.post()
                    .url(Contants.ALIVIPPAY)
                    .params(params)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure is only logged; the page is not told.
                            Log.d("mrs", "============getPayQQonError===========");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // An empty response does nothing.
                            if(TextUtils.isEmpty(response)){
                            }else{
                                AilPayResultBean  payResultBean=   GsonUtils.fromJson(response, AilPayResultBean.class);

                                if (payResultBean !=null&&payResultBean.getCode()== 200) {
                                    // On code 200, detail is used as the pay info and tradeNo as
                                    // the order number in the two-argument aliPay overload, which
                                    // opens the Alipay SDK.
                                    aliPay(payResultBean.getDetail(),payResultBean.getTradeNo());
                                }else{
                                     // Otherwise the server's msg is shown as a toast and sent to
                                     // page function aliPay with "Error" before it.
                                     ToastUtils.showShort(payResultBean.getMsg());
                                     if(agent!=null){
                                        agent.getJsAccessEntrace().quickCallJs("aliPay","Error"+payResultBean.getMsg());
                                    }
                                }

                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 先通过 aliPay(token,goodsId,goodsName,price,remark) 获取支付信息
     * paykey 支付信息
     * @param paykey
     *  sn 订单号
     */
    @JavascriptInterface
    public static void aliPay(String paykey,String sn){

        // Hands paykey to RxAliPay. The page's aliPay function gets "Success" and sn on onNext, or
        // "Error:" and the message on onError.
        new RxAliPay().with(context, paykey).requestPay()
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(PayResult payResult) {
                        if (agent != null){
                            agent.getJsAccessEntrace().quickCallJs("aliPay","Success",sn);
                            // An ADConstant.ad_type_test value above -1 switches the toast to one
                            // showing the order number.
                            if(ADConstant.ad_type_test>-1){
                                ToastUtils.showLong("Success"+sn);
                            }else{
                                Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is cast to PayFailedException to read its code.
                        PayFailedException error= (PayFailedException) e;
                        Log.d("mrs", "=========支付宝返回============" + error.getErrCode());
                        // Code 6001 is only logged again; every error still reaches the page and a
                        // toast.
                        if("6001".equals(error.getErrCode())){
                            Log.d("ErrCode:","" + error.getErrCode());
                        }
                        if(agent!=null){
                            agent.getJsAccessEntrace().quickCallJs("aliPay","Error:"+e.getMessage());
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * 微信支付 一般获取预支付信息
     */
    @JavascriptInterface
    public static void wxPay(String token,String goodsId,String goodsName,String price,String remark){


        try{
            // Same required fields as aliPay; an empty one ends the call with no reply.
            if(TextUtils.isEmpty(goodsId)||TextUtils.isEmpty(goodsName)||TextUtils.isEmpty(token)||TextUtils.isEmpty(price)){
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("goodsId", goodsId);
            params.put("pkgname", context.getPackageName());
            params.put("goodsName", goodsName);
            params.put("token", token);
            if(!TextUtils.isEmpty(remark)){
                params.put("remark",remark);
            }else{
                params.put("remark", "");
            }
            params.put("money",price);
            // Sent to Contants.WXVIPPAY. On code 200, the detail field is itself a JSON string and
            // is parsed a second time into WeChatBean.
            OkHttpUtils.post()
                    .url(Contants.WXVIPPAY)
                    .params(params)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("mrs", "============Wx_PayonError===========");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if(TextUtils.isEmpty(response)){
                                if(agent!=null){
                                    // An empty response calls page function Error rather than
                                    // wxPay.
                                    agent.getJsAccessEntrace().quickCallJs("Error","Error:response null");
                                }
                            }else{

                                Log.i("snmitest","payinfo----wx-order:"+response);
                                WeChatResponse weChatResponse=GsonUtils.fromJson(response,WeChatResponse.class);
                                if (weChatResponse !=null&&weChatResponse.getCode()== 200) {
                                    String tranNo=weChatResponse.getTradeNo();
                                    WeChatResponse.WeChatBean weChatBean=  GsonUtils.fromJson(weChatResponse.getDetail(),WeChatResponse.WeChatBean.class);
                                    // A detail that does not parse ends the call silently.
                                    if(weChatBean==null){
                                        return;
                                    }
                                    // The timestamp is turned into a string. Arguments go in the
                                    // order appid, partnerid, noncestr, timestamp, prepayid, sign.
                                    RxWxPay.WXPayBean wxPayBean = new RxWxPay.WXPayBean(weChatBean.getAppid(),weChatBean.getPartnerid(),weChatBean.getNoncestr(),String.valueOf(weChatBean.getTimestamp()),weChatBean.getPrepayid(),weChatBean.getSign());
                                    RxWxPay.getInstance().withWxPayBean(wxPayBean).requestPay().subscribe(new Observer<WxPayResult>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(WxPayResult wxPayResult) {
                                            // Only errCode 0 counts as success. The page's wxPay
                                            // then gets "Success" and the trade number, and
                                            // getQueryTran asks the server to confirm the
                                            // transaction.
                                            if (wxPayResult.getErrCode() == 0) {
                                                if (agent != null){
                                                    agent.getJsAccessEntrace().quickCallJs("wxPay","Success",""+tranNo);
                                                    if(ADConstant.ad_type_test>-1){
                                                        ToastUtils.showLong("Success"+tranNo);
                                                    }else{
                                                        ToastUtils.showShort(wxPayResult.getErrInfo());
                                                    }
                                                }
                                                getQueryTran(agent, tranNo);
                                            } else {
                                                // A non-zero errCode shows errInfo as a toast and
                                                // tells the page nothing.
                                                ToastUtils.showShort(wxPayResult.getErrInfo());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if(agent!=null){
                                                agent.getJsAccessEntrace().quickCallJs("wxPay","Error:"+e.getMessage());
                                            }
                                            ToastUtils.showShort(e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                }else{
                                    // Replies other than 200 reach the page only when agent is
                                    // set, and the toast is shown inside the same check.
                                    if(agent!=null){
                                        agent.getJsAccessEntrace().quickCallJs("wxPay","Error:"+weChatResponse.getMsg());
                                        ToastUtils.showLong("Error:"+weChatResponse.getMsg());
                                    }
                                }

                            }
                        }
                    });
        }catch (Exception e){
            // Exceptions thrown while building the request show a toast asking the user to pay
            // again because of a poor network.
            ToastUtils.showShort("当前网络不佳,请重新支付");
            e.printStackTrace();
        }



    }

    /**
     * Sends a GET to Contants.QUERYTRAN with transno. On code 200 it calls page function
     * getQueryTran with "wxpaySuccess"; errors and other codes are dropped.
     */
    public static void getQueryTran(AgentWeb agent, String tranNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transno", tranNo);


        OkHttpUtils.get()
                .url(Contants.QUERYTRAN)
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(TextUtils.isEmpty(response)){
                            return;
                        }else{
                            Log.i("snmitest","payinfo----wx-getQueryTran:"+response);
                            HttpResoneBean  payResultBean=   GsonUtils.fromJson(response,HttpResoneBean.class);
                            if(payResultBean.getCode()==200){
                               if(agent!=null){
                                   agent.getJsAccessEntrace().quickCallJs("getQueryTran","wxpaySuccess");
                               }
                            }

                        }
                    }
                });

    }


    /**
     * Created with the looper of the thread that constructs the bridge. Message 1 asks
     * DownLoadUtils.getDownloadPercent about the current download and passes this handler. Any
     * other message is read as a progress report whose arg1 is a percentage, and it is sent to
     * page function updateProgressCount.
     */
    private   Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==1){
                DownLoadUtils.getDownloadPercent(context,mHandler,DownLoadUtils.getDownloadId());
            } else {
                if (agent != null) {
                    agent.getJsAccessEntrace().quickCallJs("updateProgressCount", msg.arg1 + "");
                    Log.d("下载进度", msg.arg1 + "");
                }
                // Until arg1 is exactly 100, another message 1 is queued, so polling continues; a
                // download that never reports 100 keeps the loop running.
                if (msg.arg1!=100) {
                    this.sendEmptyMessage(1);
                }
            }

        }


    };

}
