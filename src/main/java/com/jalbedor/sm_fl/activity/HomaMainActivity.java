/*
 * Hosts a web task page in an AgentWeb view and bridges it to native features. The page reaches
 * native code through an AndroidJavaScriptInterface object registered as "android", and the
 * activity answers by calling named page functions through quickCallJs. Data reaches the page by
 * three paths: intent extras sent 500 ms after an http page finishes, EventBus messages handled in
 * OnEvent, and pendingReadTime, which onResume sends. Step counting starts when permission is
 * granted or a "startSteps" message arrives; it registers a step-counter listener that keeps each
 * day's baseline and total in SPStaticUtils, keyed by HelpUtils.getNow(). initView builds
 * mAgentWeb only when ADConstant.APP_TASK_URL is non-empty, so many later calls check it for null.
 */
package com.jalbedor.sm_fl.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPStaticUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebViewClient;
import com.jalbedor.baselibrary.activity.BaseActivity;
import com.jalbedor.baselibrary.utils.AppUtils;
import com.jalbedor.baselibrary.utils.ToastUtils;
import com.jalbedor.lib.ad.NewInteractionExpressUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.jalbedor.sm_fl.R;
import com.jalbedor.sm_fl.bean.MessageWrap;
import com.jalbedor.sm_fl.common.AndroidJavaScriptInterface;
import com.jalbedor.sm_fl.utils.CalendarReminderUtils;
import com.jalbedor.sm_fl.utils.Contants;
import com.jalbedor.sm_fl.utils.HelpUtils;
import com.jalbedor.sm_fl.utils.LoginInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onResume sends waiting values to the page. onPause and onDestroy pass lifecycle events on to
 * AgentWeb, and onDestroy also unregisters from EventBus and the sensor listener.
 */
public class HomaMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overlay that DeleteAd and onStop detach from the window's root view and that onDestroy sets
     * to null.
     */
    private FrameLayout adLayout;

    /**
     * Read from the "isSignBtn" extra in initView. When true, the next finished http page calls
     * SignInCallback and sets this flag back to false.
     */
    private boolean isSignBtn;

    private LinearLayout webview_main;
    private ImageView iv_back;
    private TextView tv_title;
    private AndroidJavaScriptInterface mAndroidJavaScriptInterface;
    /**
     * Returns false for every URL, permission set and action, so this interceptor holds back no
     * request.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };
    private AgentWeb mAgentWeb;
    private String clsName;
    private boolean isShowReadPacket = false;
    private String TAG = "HomaMainActivity";
    private RelativeLayout rl_banner_root;
    private MySensorEventListener mListener;
    private SensorManager mSensorManager;
    /**
     * A main-frame load failure sets isError. From then on onBackPressed skips the web history and
     * uses the default back handling.
     */
    private AgentWebUIControllerImplBase mController = new AgentWebUIControllerImplBase() {
        @Override
        public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
            super.onMainFrameError(view, errorCode, description, failingUrl);
            isError = true;
        }
    };
    private boolean isError = false;
    /**
     * Set from the "isCountDown" extra in onResume. The next finished http page clears it and
     * calls CountDownCallback 500 ms later.
     */
    private boolean isCountDown = false;
    /**
     * Makes entranceCallback fire at most once per activity instance, even though its extra stays
     * in the intent.
     */
    boolean isFirstPageFinished = false;
    /**
     * Incremented in onSensorChanged whenever the first sensor value equals 1.0.
     */
    private int mStepDetector = 0;
    /**
     * Raw cumulative counter value from the last TYPE_STEP_COUNTER event, not today's steps.
     */
    private int mStepCounter = 0;
    private long firstStartTime;

    protected WebViewClient mWebViewClient = new WebViewClient() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Passes the API 21+ request overload to the String overload so both use one rule;
            // adding "" turns the Uri into its string.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "mWebViewClient shouldOverrideUrlLoading:" + url);
            // Non-http links are handed to other apps
            if (!url.startsWith("http")) {
                try {
                    // Set before startActivity, so the flag is already false when the activity
                    // leaves the foreground.
                    SplashActivityLifecycleCallBack.showAd = false;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the intent resolves only by its VIEW
                    // action, its BROWSABLE category and its data, for example a tel: link.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Non-http pages are ignored. For http pages, network images stay blocked until
            // onPageFinished turns them back on, and the main frame is shown again in place of any
            // error view from an earlier failure.
            if (!url.startsWith("http")) return;
            Log.d("mrs", "mUrl:" + url + " onPageStarted  target:" + getUrl());
            mAgentWeb.getAgentWebSettings().getWebSettings().setBlockNetworkImage(true);
            mController.onShowMainFrame();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("timeCountfinish", url);
            if (!url.startsWith("http")) return;
            mAgentWeb.getAgentWebSettings().getWebSettings().setBlockNetworkImage(false);
            // Also turns automatic image loading on when the settings have it off, so images load
            // after the page has finished.
            if (!mAgentWeb.getAgentWebSettings().getWebSettings().getLoadsImagesAutomatically()) {
                mAgentWeb.getAgentWebSettings().getWebSettings().setBlockNetworkImage(false);
                mAgentWeb.getAgentWebSettings().getWebSettings().setLoadsImagesAutomatically(true);
            }
            mAgentWeb.getJsAccessEntrace().quickCallJs("", new String[]{AppUtils.getDevicedId(HomaMainActivity.this)});
            if (mAgentWeb != null) {
                // The sign button's callback waits for the page that defines it, and fires once.
                if (isSignBtn) {
                    isSignBtn = false;
                    mAgentWeb.getJsAccessEntrace().quickCallJs("SignInCallback");
                }
                // Waits 500 ms after the page finishes, the same delay the extras callbacks below
                // use.
                if (isCountDown) {
                    isCountDown = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAgentWeb.getJsAccessEntrace().quickCallJs("CountDownCallback");
                        }
                    }, 500);
                }
                // Each callback below runs 500 ms after an http page finishes, once: its extra is
                // removed when it is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent() != null && getIntent().hasExtra("addCoin")) {
                            int addCoin = getIntent().getIntExtra("addCoin", 0);
                            // If addCoin is 0 or less, nothing is sent, but the extra is still
                            // removed, so a later page finish cannot send it.
                            if (addCoin > 0) {
                                mAgentWeb.getJsAccessEntrace().quickCallJs("OvertimerecordCallback", new String[]{String.valueOf(addCoin)});
                            }
                            getIntent().removeExtra("addCoin");
                        }
                    }
                }, 500);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent() != null && getIntent().hasExtra("getMoney")) {
                            // Only the exact value "getMoney" sends StarGameByAppCallback with the
                            // "count" extra. Any other value is dropped together with the extra.
                            if (getIntent().getStringExtra("getMoney").equals("getMoney")) {
                                mAgentWeb.getJsAccessEntrace().quickCallJs("StarGameByAppCallback", new String[]{getIntent().getStringExtra("count")});
                            }
                            getIntent().removeExtra("getMoney");
                        }
                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Log.i("snmitest", "isFirstPageFinished=" + isFirstPageFinished);
                        // This extra is never removed; only isFirstPageFinished keeps
                        // entranceCallback from firing again on later pages.
                        if (getIntent() != null && getIntent().hasExtra(Contants.sp_taskCenter) && !isFirstPageFinished) {
                            isFirstPageFinished = true;
                            mAgentWeb.getJsAccessEntrace().quickCallJs("entranceCallback", new String[]{getIntent().getStringExtra(Contants.sp_taskCenter)});

                        }
                    }
                }, 500);

            }


        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.getUrl().equals(getUrl())) {
                iv_back.setVisibility(View.GONE);
            }
            Log.d("urlll", request.getUrl() + "");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only logs here; main-frame failures are tracked by mController.onMainFrameError
            // instead.
            Log.d("mrs", "-------------网页记载失败aa--------------");
        }
    };

    /**
     * Set by ReadNowStart and ReadNowEnd, which reset them to -1 after each measured span.
     */
    private long timeCountStart;
    private long timeCountEnd;
    private boolean isReading;
    /**
     * -1 means nothing is waiting. OnEvent stores any numeric message here, and onResume sends it
     * to readOver and then resets it to -1, but only once mAgentWeb exists.
     */
    private long pendingReadTime = -1;
    /**
     * Flag the page sets and reads through the three JavascriptInterface methods below; each
     * setter also writes it to the "ad_start" preference.
     */
    private boolean inBaidu;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d(TAG, "onProgress:" + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.d("mrs", "===========onReceivedTitle===========");
            super.onReceivedTitle(view, title);
        }

        /**
         * Handles file inputs of the page.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Returning true claims the request, so the WebView waits for the stored uploadFiles
            // callback to be called with the chosen files.
            uploadFiles = valueCallback;
            openFileChooseProcess();
            return true;
        }
    };
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Default TYPE_STEP_COUNTER sensor. It is null on devices without one, and registerSensor then
     * does nothing.
     */
    Sensor stepCounter;
    TextView tv_step;

    private void openFileChooseProcess() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_step = findViewById(R.id.tv_step);
        // The listener is created here but registered only later, by registerSensor.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mListener = new MySensorEventListener();
        stepCounter =mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

    }

    /**
     * Turns step-counter events into today's total, stores it in SPStaticUtils and shows it in
     * tv_step.
     */
    class MySensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Contants.startStep is a shared switch that onRequestPermissionsResult sets. While it
            // is false, every event is dropped.
            if (!Contants.startStep) {
                return;
            }
            System.out.println("@@@:" + event.sensor.getType()+"--18--19");
            // Step-detector events always report 1.0. A cumulative counter event matches this
            // check only when its total is exactly 1.
            if (event.values[0] == 1.0f) {
                mStepDetector++;
            }

            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // Today's steps are counted from the first counter value stored for the day
                mStepCounter = (int) event.values[0];
                // Example: the day's first event reports 5000, so firstStep+day becomes 5000 and
                // currentStep+day becomes 0. A later reading of 5230 stores 230. A reading at or
                // below the baseline, such as a counter that restarted, leaves the stored total as
                // it is. A baseline of 0 counts as unset, so it is written again.
                if (SPStaticUtils.getInt(Contants.firstStep + HelpUtils.getNow(), 0)==0){
                    SPStaticUtils.put(Contants.currentStep + HelpUtils.getNow(),0);
                    SPStaticUtils.put(Contants.firstStep + HelpUtils.getNow(), mStepCounter);
                }else{
                    if (mStepCounter>SPStaticUtils.getInt(Contants.firstStep + HelpUtils.getNow(),0)){
                        SPStaticUtils.put(Contants.currentStep + HelpUtils.getNow(),mStepCounter- SPStaticUtils.getInt(Contants.firstStep + HelpUtils.getNow(),0));
                    }
                }
                // Formats the stored total for the day, not mStepCounter, into the step text.
                String text = String.format("今天走了%d步", SPStaticUtils.getInt(Contants.currentStep + HelpUtils.getNow(),0));
                tv_step.setText(text);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        Log.d("timeCount lll", pendingReadTime + "");
        // If mAgentWeb is null, the value stays waiting for a later resume.
        if (pendingReadTime != -1) {
            if (mAgentWeb != null) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("readOver", new String[]{String.valueOf(pendingReadTime)});
                pendingReadTime = -1;
            }
        }
        Log.d("mrs", "==========onResume===========" + HelpUtils.isShowed);
        // HelpUtils.isShowed is a shared flag. When it is set, the page gets overlookVideo and
        // then CoinBtnAction, and the flag is cleared so this happens only once.
        if (HelpUtils.isShowed) {
            if (mAgentWeb != null) {
                Log.d("mrs", "==========开始回调overlookVideo===========");
                mAgentWeb.getJsAccessEntrace().quickCallJs("overlookVideo");
                HelpUtils.isShowed = false;
                mAgentWeb.getJsAccessEntrace().quickCallJs("CoinBtnAction");
            }
        }
        // Only a true extra is copied; a false one leaves the field as it is. The extra is never
        // removed, so each resume sets the flag again for the next finished page.
        if (mAgentWeb != null && getIntent() != null && getIntent().hasExtra("isCountDown")) {
            boolean isCountDown = getIntent().getBooleanExtra("isCountDown", false);
            if (isCountDown) {
                this.isCountDown = getIntent().getBooleanExtra("isCountDown", false);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_homa_nain;
    }

    @Override
    protected void initView() {
        // Read before the web view is created, so the first page to finish already sees it.
        isSignBtn = getIntent().getBooleanExtra("isSignBtn", false);
        // Registered even when no task URL is set; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Without a task URL, only the toast in the else branch runs and mAgentWeb stays null.
        if (!TextUtils.isEmpty(ADConstant.APP_TASK_URL)) {
            rl_banner_root = findViewById(R.id.rl_banner_root);
            webview_main = findViewById(R.id.webview_main);
            // Loads getUrl() into webview_main with the controller and client above, uses
            // agentweb_error_page_layout as the main-frame error view and shows a progress
            // indicator 3 units high.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webview_main, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator(-1, 3)
                    .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())
                    .setAgentWebUIController(mController)
                    .setWebViewClient(mWebViewClient)
                    .setMainFrameErrorView(R.layout.agentweb_error_page_layout, -1)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .interceptUnkownUrl()
                    .setPermissionInterceptor(mPermissionInterceptor)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                    .createAgentWeb()
                    .ready()
                    .go(getUrl());
            mAndroidJavaScriptInterface = new AndroidJavaScriptInterface(mAgentWeb, this);
            clsName = getIntent().getStringExtra("clsName");
            // Both callbacks act only when the "clsName" extra names a class. islogin reports the
            // result to the page's islogin function as "true" or "false".
            mAndroidJavaScriptInterface.setOn(new AndroidJavaScriptInterface.LoginCallBack() {
                @Override
                public void gologin() {
                    if (!TextUtils.isEmpty(clsName)) {
                        login(clsName);
                    }
                }

                @Override
                public void islogin() {
                    if (!TextUtils.isEmpty(clsName)) {
                        boolean islogin = isLogin(clsName);
                        Log.i("snmitest", "jstest" + islogin);
                        mAgentWeb.getJsAccessEntrace().quickCallJs("islogin", new String[]{islogin+""});
                    }
                }
            });


            // Page scripts reach the interface object under the name android.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidJavaScriptInterface);

            LinearLayout ll_test = findViewById(R.id.ll_test);
            // The test panel appears only when ADConstant.ad_type_test is positive. Each button
            // calls one static AndroidJavaScriptInterface helper with fixed arguments.
            if (ADConstant.ad_type_test > 0) {
                ll_test.setVisibility(View.VISIBLE);
                Button bt_test = findViewById(R.id.bt_test);
                bt_test.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.aliPay("29e9e936-e77e-4fec-9ad1-a9bb65384004", "78d695a3-a4f4-4666-a2e3-6ed15f396b22", "终身会员", "0.01", "");
                    }
                });
                Button bt_test2 = findViewById(R.id.bt_test2);
                bt_test2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.wxPay("29e9e936-e77e-4fec-9ad1-a9bb65384004", "78d695a3-a4f4-4666-a2e3-6ed15f396b22", "终身会员", "0.01", "");
                    }
                });
                Button bt_test3 = findViewById(R.id.bt_test3);
                bt_test3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.donwloadImage("http://cdn.example/test-image.png");
                    }
                });

                Button bt_test4 = findViewById(R.id.bt_test4);
                bt_test4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.addShortCut("云养猫");
                    }
                });
                Button bt_test5 = findViewById(R.id.bt_test5);
                bt_test5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.watchAd(0,"");
                    }
                });
                Button bt_test6 = findViewById(R.id.bt_test6);
                bt_test6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.startNovel();
                    }
                });

                Button bt_test7 = findViewById(R.id.bt_test7);
                bt_test7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.startShortVideo();
                    }
                });

                Button bt_test8 = findViewById(R.id.bt_test8);
                bt_test8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidJavaScriptInterface.startSteps();
                    }
                });

                Button bt_test_startapp = findViewById(R.id.bt_test_startapp);
                bt_test_startapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the fixed deep link when that package is installed, and otherwise
                        // the app-store page for the package.
                        if(AndroidJavaScriptInterface.isInstall("com.sankuai.meituan")){
                            AndroidJavaScriptInterface.startApp("imeituan://www.meituan.com/page/web?notitlebar=1&wkwebview=1&url=https%3a%2f%2fawp.meituan.com%2fgame%2fgame-tree-simple-react%2findex.html%3ftfchannel%3dwangmeng&lch=agroup_bmarketing_conline_dyouxikdxf_28");
                        }else{
                            AndroidJavaScriptInterface.startMarket("com.sankuai.meituan");
                        }

                    }
                });
            } else {
                ll_test.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.allShow("任务中心链接未配置");
        }
    }

    /**
     * EventBus delivers this on the main thread. Most messages are matched exactly, but updateGold
     * and finishMain match by contains, so "updateGold:5" also triggers the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(MessageWrap messageWrap) {
        Log.d("snmitest", "OnEvent main" + messageWrap.message);

        if (!TextUtils.isEmpty(messageWrap.message)) {
            // The page gets startSteps("true") here, and registerSensor sends it again when a step
            // sensor exists.
            if(messageWrap.message.equals("startSteps")){
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps",new String[]{"true"});
                }
                registerSensor();

            }
            // This check is separate from the else-if chain below, so it runs whatever the later
            // branches match.
            if (messageWrap.message.equals("showInsertAd")) {
                NewInteractionExpressUtils.showExpressAdForTask(this);
            }
            if (messageWrap.message.equals("showMessageAd")) {
                // Shows a banner in rl_banner_root using the three configured ad ids. Closing it
                // hides the root view, and goToVIP does nothing.
                com.jalbedor.lib.utils.HelpUtils.showBannerLayout(this, rl_banner_root, ADConstant.CSJ_MSG_TASK_CODE_ID, ADConstant.GDT_MSG_TASK_CODE_ID,
                        ADConstant.KS_MSG_TASK_CODE_ID, new com.jalbedor.lib.utils.HelpUtils.OnBannerClick() {
                            @Override
                            public void close() {
                                rl_banner_root.setVisibility(View.GONE);
                            }

                            @Override
                            public void goToVIP() {
                            }
                        });
            } else if (messageWrap.message.equals("hideMessageAd")) {
                rl_banner_root.setVisibility(View.GONE);
            } else if (messageWrap.message.equals("getMoney")) {
                // nothing to do for getMoney
            } else
            if (messageWrap.message.contains("updateGold")) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("updateGold");
                }
            } else
            if (messageWrap.message.contains("finishMain")) {
                finish();
            }
        }
        // This runs for every message, not only the else-if branches above. A numeric message
        // becomes the pending value that onResume sends to readOver; any other leaves it as it is.
        try {
            pendingReadTime = Long.parseLong(messageWrap.message);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Creates a fresh instance of the named class through its public no-arg constructor each time,
     * so login and isLogin share no object. A class that is missing or cannot be created is
     * printed and ignored, and so is one that is not a LoginInterface.
     */
    public void login(String clsName) {
        try {
            Class cls = Class.forName(clsName);
            Object obj = cls.newInstance();
            if (obj instanceof LoginInterface) {
                LoginInterface sdkInterface = (LoginInterface) obj;
                sdkInterface.login();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false when the class cannot be loaded or created, or does not implement
     * LoginInterface; otherwise it returns that instance's islogin().
     */
    public boolean isLogin(String clsName) {

        try {
            Class cls = Class.forName(clsName);
            Object obj = cls.newInstance();
            if (obj instanceof LoginInterface) {
                LoginInterface sdkInterface = (LoginInterface) obj;
                return sdkInterface.islogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Read on each call, so a change to ADConstant.APP_TASK_URL reaches later page loads and
     * checks.
     */
    private String getUrl() {
        return ADConstant.APP_TASK_URL;
    }

    @Override
    protected void initData() {
        getTaskList();
        // Runtime permissions apply from API 23. Request code 1 is also
        // AndroidJavaScriptInterface.recognitionCode, the step branch of onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The only view id handled here is R.id.iv_back, which goes through the same back logic as
        // the system back key.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Removes adLayout from the window's root view. Does nothing while it is null.
     */
    public void DeleteAd() {
        if (adLayout == null) {
            Log.d("mtta", "layout null");
            return;
        }
        Log.d("mtta", "layout delete");

        // Uses the same top-level view of the window that onStop removes the overlay from.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        rootView.removeView(adLayout);
    }

    @Override
    public void onBackPressed() {
        // Web history comes first. With no history left, the page's goBack function is called and
        // the activity stays open. The default back, which usually finishes the activity, runs
        // only when there is no web view or after a main-frame error.
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null && mAgentWeb.getWebCreator().getWebView() != null && !isError) {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.getWebCreator().getWebView().goBack();
            } else {
                mAgentWeb.getJsAccessEntrace().quickCallJs("goBack");
            }
        } else {
            super.onBackPressed();
        }
    }

    private void getTaskList() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the overlay on every stop, so it does not remain when the activity comes back.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        if (adLayout != null) {
            rootView.removeView(adLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (adLayout != null) {
            adLayout = null;
        }
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }

        // Stops step events after destruction; the listener may have been registered through
        // registerSensor.
        if(mSensorManager!=null&&mListener!=null){
            mSensorManager.unregisterListener(mListener);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 checks whether one fixed package is installed. getApplicationInfo
        // throws when it is absent, and that is caught and logged, so installApkOver is sent only
        // when the package is found.
        if (101 == requestCode) {
            try {
                if (getPackageManager().getApplicationInfo("com.snmitool.freenote", PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                    if (mAgentWeb != null) {
                        mAgentWeb.getJsAccessEntrace().quickCallJs("installApkOver");
                    }
                }
            } catch (Exception e) {
                Log.d("HomeMainActivity", "onActivityResult" + e.toString());
            }
            Log.d("resultCodeccc", resultCode + " -1");
        }
    }

    /**
     * Sets inBaidu and writes "ad_start" true; setInInBaiduFalse undoes both. The preference
     * survives restarts, while the field starts as false in each new instance.
     */
    @JavascriptInterface
    public void setInBaiduTrue() {
        SPStaticUtils.put("ad_start", true);
        inBaidu = true;
    }

    @JavascriptInterface
    public boolean getInBaidu() {
        return inBaidu;
    }

    @JavascriptInterface
    public void setInInBaiduFalse() {
        SPStaticUtils.put("ad_start", false);
        inBaidu = false;
    }

    /**
     * Records the start time and marks reading through ReadNowing; ReadNowEnd turns the span into
     * seconds.
     */
    @JavascriptInterface
    public void ReadNowStart() {
        try {
            timeCountStart = System.currentTimeMillis();
            Log.d("timeCount", String.valueOf(timeCountStart));
            ReadNowing();
        } catch (Exception e) {
            Log.d("timeCount", e.toString());
        }
    }

    @JavascriptInterface
    public void ReadNowEnd() {
        timeCountEnd = System.currentTimeMillis();
        Log.d("timeCount", String.valueOf(timeCountEnd));
        // Example: a start of 1000000 ms and an end of 1045500 ms give 45500 ms, and integer
        // division by 1000 gives 45 s.
        long readTime = (timeCountEnd - timeCountStart) / 1000;
        Log.d("timeCount", readTime + " s");
        // Sent straight to readOver, without going through pendingReadTime.
        mAgentWeb.getJsAccessEntrace().quickCallJs("readOver", new String[]{String.valueOf(readTime)});
        // Resets both times to -1 and isReading to false, so getIsReading reports false until the
        // next start.
        timeCountEnd = -1;
        timeCountStart = -1;
        isReading = false;
    }

    @JavascriptInterface
    public boolean getIsReading() {
        return isReading;
    }


    @JavascriptInterface
    public void ReadNowing() {
        isReading = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AndroidJavaScriptInterface.recognitionCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               // Sensor events are delivered on the main thread, so startStep is already true when
               // the first event is handled.
               registerSensor();
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps",new String[]{"true"});
                }
                Contants.startStep= true;
            } else {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps",new String[]{"false"});
                }
                Contants.startStep= false;
                Toast.makeText(this, "请允许获取健身运动信息，不然不能为你计步哦~", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == AndroidJavaScriptInterface.calendorCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("addCalendar",new String[]{"true"});
                }
                // The event's start, end and reminder times, title and description come from
                // static fields of AndroidJavaScriptInterface.
                CalendarReminderUtils.addCalendarEvent(this, AndroidJavaScriptInterface.mstartTime, AndroidJavaScriptInterface.mendTime,
                        AndroidJavaScriptInterface.mpreTime, AndroidJavaScriptInterface.mtitle,
                        AndroidJavaScriptInterface.mdes);
            } else {
                com.blankj.utilcode.util.ToastUtils.showShort("请打开日历权限");
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("addCalendar",new String[]{"false"});
                }
            }
        } else if (requestCode == AndroidJavaScriptInterface.deleteCalendorCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("deleteCalendar", new String[]{"true"});
                }
                // Deletes calendar events by the title stored in
                // AndroidJavaScriptInterface.mtitle.
                CalendarReminderUtils.deleteCalendarEvent(this, AndroidJavaScriptInterface.mtitle);
            } else {
                com.blankj.utilcode.util.ToastUtils.showShort("请打开日历权限");
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("deleteCalendar", new String[]{"false"});
                }
            }
        }
    }


    /**
     * Does nothing, and tells the page nothing, when the device has no step-counter sensor.
     */
    private void registerSensor(){
        if(stepCounter!=null) {
            mSensorManager.registerListener(mListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
             mSensorManager.registerListener(mListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);


            if (mAgentWeb != null) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps",new String[]{"true"});
            }
        }
    }
}
