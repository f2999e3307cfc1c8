/*
 * Shows a template interstitial ad once the ad switch is on and the user is not VIP. The ad comes
 * from the TTAdNative SDK or from a UnifiedInterstitialAD. A caller picks one of two entry points:
 * showExpressAdByDay, which limits itself to one request per calendar day or follows a stored
 * order list, and showExpressAd, which skips while the last shown ad is under a full day old. Both
 * store the context and size in static fields that the SDK callbacks read later. On a load, render
 * or no-fill failure, the code starts the next queued task through nextAd. Each step reports a
 * (type, state) pair through AdTracker.
 */
package com.sm.applock.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.sm.applock.base.NewHttpResultBean;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.AdHttpHolderUtils;
import com.jalbedor.login.ui.utils.SharedPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class InteractionExpressUtils {
    private static final String TAG = "mrs";

    /**
     * Last Activity passed to an entry point, used to create the ad loader and to show the ad once
     * the callbacks fire, so a later call replaces it for ads still loading.
     */
    private static Activity mContext;

    /**
     * Ad from the last successful TTAdNative load, shown in onRenderSuccess and released by
     * onDestroy.
     */
    private static TTNativeExpressAd mTTAd;

    private static TTAdNative mTTAdNative;

    private static TTAdDislike mTTAdDislike;

    /**
     * Size in dp that initCsj requests, set only by showExpressAdByDay, so initCsj run from
     * elsewhere uses the last values stored there.
     */
    private static float mWidth;

    private static float mHeight;


    // 记录本地广告队列
    private static final LinkedList<Thread> AdTask = new LinkedList<>();

    // 当前是否正在进行广告请求
    private static boolean isAdRequesting = false;


    /**
     * 检查当天的是否可以显示广告
     *
     * @param context
     * @param isNetworkAd true 每天只请求一次 false 按下发的广告顺序请求，无下发数据时直接请求穿山甲
     */
    public static void showExpressAdByDay(Activity context, boolean isNetworkAd) {
        // Uses a 300 x 300 dp ad size.
        showExpressAdByDay(context, 300, 300, isNetworkAd);
    }

    /**
     * Does nothing for a null context, when the stored "is_open_ad" flag is false, or for a VIP
     * user.
     */
    public static void showExpressAdByDay(Activity context, float width, float height, boolean isNetworkAd) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        // Day stamp used to build a per-day preference key, for example "showExpressAd2024/05/01",
        // so the counter starts again at zero each day.
        String DATE = "yyyy/MM/dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE);
        String dateStr = dateFormat.format(new Date(System.currentTimeMillis()));

        if (context == null || !SPStaticUtils.getBoolean("is_open_ad") || SharedPUtils.getIsVip(Utils.getApp())) {
            return;
        }

        if (isNetworkAd) {
            // Trace: on the first call of a day the stored count is 0 and becomes 1, which passes
            // the check, so the request is sent. On a later call the count is 1 and becomes 2, so
            // nothing is sent. The counter is written only when a request goes out.
            int showCount = SPStaticUtils.getInt("showExpressAd" + dateStr, 0);
            showCount += 1;
            if (context == null) {
                return;
            }
            if (showCount <= 1) {
                SPStaticUtils.put("showExpressAd" + dateStr, showCount);
                AdTracker(3, 0);
                initCsj();
            }
        } else {
            // The order list is read from the "InterstitialData" preference. When it is empty, the
            // code requests straight from TTAdNative without building a queue.
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("InterstitialData"))) {
                String jsonStr = SPUtils.getInstance().getString("InterstitialData");
                Log.d(TAG, "=============jsonStr========" + jsonStr);
                List<NewHttpResultBean.IsOrderData> data = GsonUtils.fromJson(jsonStr, new TypeToken<List<NewHttpResultBean.IsOrderData>>() {
                }.getType());
                loadAdList(data);
            } else {
                AdTracker(3, 0);
                initCsj();
            }
        }

    }

    /**
     * Turns the order list into the AdTask queue and starts its head at once. A null or empty list
     * leaves the queue empty and sends no request.
     */
    private static void loadAdList(List<NewHttpResultBean.IsOrderData> data) {
        // Clears the queue so that tasks from an earlier chain cannot follow this one.
        AdTask.clear();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // The type is overwritten with 3 before the switch reads it, so each entry adds a
                // task that runs initCsj.
                data.get(i).setSdktype(3);
                Log.d(TAG, "=============下发的插屏顺序是============" + data.get(i).getSdktype());
                switch (data.get(i).getSdktype()) {
                    case 1:
                        // A type-1 task has an empty body, so starting it sends no request and
                        // does not advance the queue.
                        AdTask.add(new Thread() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(ADConstant.GDT_APPID)) {
                            AdTask.add(new Thread() {
                                @Override
                                public void run() {
                                    AdTracker(2, 0);
                                    initGDTAd(mContext);
                                }
                            });
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty("945539464")) {
                            AdTask.add(new Thread() {
                                @Override
                                public void run() {
                                    AdTracker(3, 0);
                                    initCsj();
                                }
                            });
                        }
                        break;
                }
            }
            // At least one entry exists here, but pop throws NoSuchElementException if no case
            // added a task.
            AdTask.pop().start();
        }
    }

    /**
     * 请求队列中的下一个广告
     */
    private static void nextAd() {
        // Stops the chain for a VIP user. Otherwise it starts the next queued task, and it is a
        // no-op once the queue is empty.
        if (SharedPUtils.getIsVip(mContext)) {
            return;
        }
        if (AdTask.size() != 0) {
            AdTask.pop().start();
        }
    }

    /**
     * Only sets isAdRequesting. After the first call, every later call returns early.
     */
    public static void initKs() {
        Log.d(TAG, "============开始初始化快手插屏==========");
        if (isAdRequesting) {
            return;
        }
        isAdRequesting = true;
    }

    /**
     * Requests one ad with the size stored in mWidth and mHeight. Success leads through
     * bindAdListener to render and then show. A load error moves to the next queued task.
     */
    public static void initCsj() {
        Log.d(TAG, "=============穿山甲插屏开始请求============");
        mTTAdNative = com.jalbedor.lib.ui.splash.TTAdManagerHolder.get().createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945539464")//广告id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(mWidth, mHeight) //期望模板广告view的大小，单位dp
                .build();

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdTracker(3, 2);
                nextAd();
                Log.d("csjad", "========================load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result neither shows an ad nor calls nextAd, so the fallback chain
                // stops here.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Start time read by the render callbacks to log how long rendering took.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });

    }

    public static void showExpressAd(Activity context) {
        showExpressAd(context, 300, 300);
    }

    /**
     * Differs from showExpressAdByDay by the time throttle below, by sending the width and height
     * straight to the slot, and by never filling the queue.
     */
    public static void showExpressAd(Activity context, float width, float height) {
        mContext = context;
        if (context == null || !SPStaticUtils.getBoolean("is_open_ad") || SharedPUtils.getIsVip(Utils.getApp())) {
            return;
        }
        // "isShowInExpress" and its timestamp are written by the show callbacks of both SDKs.
        boolean ifShow = SPUtils.getInstance().getBoolean("isShowInExpress", false);

        if (ifShow) {
            long showTime = SPUtils.getInstance().getLong("isShowInExpressTime");
            if (!TextUtils.isEmpty(String.valueOf(showTime))) {
                // Trace: getDistanceTime returns whole days, so a show 23 hours ago gives 0 and
                // returns, while one 25 hours ago gives 1 and clears the flag before a new
                // request.
                if (getDistanceTime(System.currentTimeMillis(), showTime) == 0) {
                    return;
                } else {
                    SPUtils.getInstance().put("isShowInExpress", false);
                }
            }
        }

        AdTracker(3, 0);
        // Drops tasks left from a by-day chain, so a load error here starts none of them.
        AdTask.clear();
        ApiUtils.report("ad_type_InteractionExpress_init");
        mTTAdNative = com.jalbedor.lib.ui.splash.TTAdManagerHolder.get().createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945539464")//广告id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的大小，单位dp
                .build();

        // Same load handling as initCsj, but because the queue was cleared above, nextAd on error
        // finds nothing to start.
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdTracker(3, 2);
                nextAd();
                Log.d("csjad", "========================load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }


    /**
     * Shared by both load paths, so overlapping loads overwrite each other's start time.
     */
    private static long startTime = 0;
    /**
     * Set only once and never reset in this class, so the download-active event is reported only
     * once per process.
     */
    private static boolean mHasShowDownloadActive = false;

    /**
     * Wires the ad's lifecycle to tracking: render success shows the ad in mContext, render
     * failure moves down the queue, and a show records the throttle flag and time.
     */
    private static void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                AdTracker(3, 7);
                Log.d("csjad", "================广告关闭=======");
            }

            @Override
            public void onAdClicked(View view, int type) {
                AdTracker(3, 9);

            }

            @Override
            public void onAdShow(View view, int type) {
                AdTracker(3, 5);
                ApiUtils.report("ad_type_InteractionExpress_show");
                // These two keys drive the once-a-day check in showExpressAd.
                SPUtils.getInstance().put("isShowInExpress", true);
                SPUtils.getInstance().put("isShowInExpressTime", System.currentTimeMillis());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                Log.d("csjad", "================onRenderFail=======" + msg + " code:" + code);
                // A render failure counts like a load failure and tries the next queued ad.
                nextAd();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

                AdTracker(3, 1);
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                Log.d("csjad", "================渲染成功=======");
                // Uses the mTTAd field, not the ad passed in, so a newer load replaces the ad that
                // gets shown.
                mTTAd.showInteractionExpressAd(mContext);
            }
        });
        //可选，下载类广告的下载监听设置
        if (ad.getInteractionType() == 4) {
            // The download listener is attached only when the interaction type is 4.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Log.d("csjad", "================点击开始下载=======");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The flag keeps a steady stream of progress callbacks down to one report.
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                        Log.d("csjad", "================下载中，点击暂停=======");
                        AdTracker(3, 10);
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("csjad", "================下载暂停，点击继续=======");
                    AdTracker(3, 11);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    AdTracker(3, 12);
                    Log.d("csjad", "================下载失败，点击重新下载=======");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d("csjad", "================安装完成，点击图片打开=======");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("csjad", "================点击安装=======");
                }
            });
        }

    }

    /**
     * Releases whichever ads of the two SDKs were created. The static references stay set after
     * destroy.
     */
    public static void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (iad != null) {
            iad.destroy();
        }
    }

    /**
     * Returns the absolute gap between two millisecond times in whole days, rounded down. Trace: a
     * gap of 90,000,000 ms divided by 86,400,000 gives 1, and a gap of 80,000,000 ms gives 0. The
     * order of the arguments does not change the result.
     */
    public static long getDistanceTime(long time1, long time2) {
        long days = 0;
        long diff;

        if (time1 < time2) {
            diff = time2 - time1;
        } else {
            diff = time1 - time2;
        }
        days = diff / (1000 * 60 * 60 * 24);
        if (days != 0) {
            return days;
        } else {
            return 0;
        }
    }

    /**
     * The current UnifiedInterstitialAD, replaced on each initGDTAd call and shown as soon as it
     * is received.
     */
    private static UnifiedInterstitialAD iad;
    private static String currentPosId;

    /**
     * Destroys any earlier ad, builds a new one with muted video, and starts loading it. The
     * result arrives through the listener set up in getIAD.
     */
    public static void initGDTAd(Activity context) {
        if (iad != null) {
            iad.destroy();
        }
        mContext = context;
        AdTracker(2, 0);
        Log.d(TAG, "============ADConstant.GDT_INTERACTION_ID==========");
        iad = getIAD();
        setVideoOption();
        iad.loadAD();
        ApiUtils.report("ad_type_gdt_InteractionExpress_request");
    }

    /**
     * The first build() result is replaced by the second build, so only the muted autoplay and
     * muted detail-page settings take effect.
     */
    private static void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption videoOption = builder.build();
        videoOption = builder
                .setAutoPlayMuted(true) //设置是否静音
                .setDetailPageMuted(true)  //设置详情页是否静音
                .build();
        iad.setVideoOption(videoOption);
    }

    /**
     * 获取插屏对象
     *
     * @return
     */
    private static UnifiedInterstitialAD getIAD() {
        // Any earlier ad is closed and destroyed before a new one is made, so at most one is held.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        Log.d(TAG, "=========UnifiedInterstitialAD===========");
        if (!"".equals(currentPosId) || iad == null) {
            // Because iad was just set to null, this branch runs on every call.
            iad = new UnifiedInterstitialAD(mContext, "", new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    AdTracker(2, 1);
                    if (iad != null) {
                        AdTracker(2, 5);
                        // Shows the ad as soon as it is received, then writes the same throttle
                        // keys that the TTAdNative show path writes.
                        iad.showAsPopupWindow(mContext);
                        ApiUtils.report("ad_type_gdt_InteractionExpress_show");
                        SPUtils.getInstance().put("isShowInExpress", true);
                        SPUtils.getInstance().put("isShowInExpressTime", System.currentTimeMillis());
                    }
                    Log.d(TAG, "===============onADReceive=========");
                }

                @Override
                public void onVideoCached() {
                    Log.i(TAG, "onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    AdTracker(2, 4);
                    // No fill moves the chain to the next queued task.
                    nextAd();
                    Log.d(TAG, "===========onNoAD=========" + adError.getErrorMsg());
                    Log.d(TAG, "===========onNoAD=========" + adError.getErrorCode());
                }

                @Override
                public void onADOpened() {
                    Log.i(TAG, "onADOpened");
                }

                @Override
                public void onADExposure() {
                    Log.i(TAG, "onADExposure");
                }

                @Override
                public void onADClicked() {
                    AdTracker(2, 9);
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(TAG, "onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    AdTracker(2, 7);
                    Log.i(TAG, "onADClosed");
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {
                }
            });

            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoReady(long videoDuration) {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError(AdError adError) {
                }

                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoPageOpen() {
                }

                @Override
                public void onVideoPageClose() {
                }
            });
            // Records the position id that this instance was built with.
            currentPosId = "";
        }
        return iad;
    }

    /**
     * Sends a report with the fixed middle argument 2. The first argument tells which SDK made the
     * call (2 for the UnifiedInterstitialAD path, 3 for TTAdNative), and the second is an event
     * code.
     */
    public static void AdTracker(int type, int state) {
        AdHttpHolderUtils.report(type, 2, state);
    }

}
