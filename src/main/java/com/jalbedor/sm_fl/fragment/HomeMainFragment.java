/*
 * Shows the page at ADConstant.APP_TASK_URL in an AgentWeb view and links it to native features
 * through a JavaScript object registered as "android", EventBus messages, permission results and
 * the device step-counter sensor. Native results reach the page as named JavaScript calls made
 * through quickCallJs. Some state is held between calls: pendingReadTime is set by numeric events
 * and sent to the page on resume or unhide, and isCountDown is read from the activity intent and
 * used on the next page finish. onCreateView registers EventBus and sets up the non-web views, and
 * onViewCreated builds the web view only when the URL is non-empty, so mAgentWeb can stay null.
 */
package com.jalbedor.sm_fl.fragment;

import android.Manifest;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebViewClient;
import com.jalbedor.baselibrary.utils.AppUtils;
import com.jalbedor.lib.ad.NewInteractionExpressUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.sm_fl.R;
import com.jalbedor.sm_fl.activity.H5Activity;
import com.jalbedor.sm_fl.bean.MessageWrap;
import com.jalbedor.sm_fl.common.AndroidJavaScriptInterface;
import com.jalbedor.sm_fl.common.Sm;
import com.jalbedor.sm_fl.dialog.GetCoinDialog;
import com.jalbedor.sm_fl.utils.CalendarReminderUtils;
import com.jalbedor.sm_fl.utils.Contants;
import com.jalbedor.sm_fl.utils.HelpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The click handler here acts only on views with the iv_back id, calling the activity's back
 * handling.
 */
public class HomeMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Parent layout that AgentWeb fills with its web view. It is looked up only in onViewCreated,
     * after the URL check.
     */
    private LinearLayout webview_main;
    /**
     * Container for the message ad. It is filled by showBannerLayout and hidden on the ad's close
     * callback or on a "hideMessageAd" event.
     */
    private RelativeLayout rl_banner_root;
    private FrameLayout layout_2;
    /**
     * Stays null when APP_TASK_URL is empty, because onViewCreated returns before building it.
     * Native-to-page calls outside the web callbacks check it first.
     */
    private AgentWeb mAgentWeb;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Returning false lets AgentWeb go on with its own handling of every permission request a page
     * makes.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }

    };
    private long firstStartTime;
    private long timeCountStart;
    private long timeCountEnd;
    private AndroidJavaScriptInterface mAndroidJavaScriptInterface;
    private boolean isShowReadPacket = false;
    /**
     * Rebuilt each time the fragment is shown again while HelpUtils.isShowed is set.
     */
    private GetCoinDialog coinDialog;
    private String TAG = "HomaMainActivity";
    /**
     * The same controller passed to AgentWeb. onPageStarted calls onShowMainFrame on it for each
     * page load.
     */
    private AgentWebUIControllerImplBase mController = new AgentWebUIControllerImplBase();

    /*********************1.获取传感器管理者*************************/
    private SensorManager mSensorManager;
    /**
     * Created in initView but attached to the sensor only by registerSensor. onDestroy detaches
     * it.
     */
    private MySensorEventListener mListener;
    /**
     * Counts sensor readings whose first value equals 1.0, whatever the sensor type.
     */
    private int mStepDetector;
    /**
     * Last raw value from TYPE_STEP_COUNTER, which reports a running total and not the steps for
     * one session.
     */
    private int mStepCounter = 0;
    /**
     * Null on devices without a step counter, in which case registerSensor does nothing.
     */
    Sensor stepCounter;
    TextView tv_step;
    /**
     * Set only when the activity intent carries isCountDown=true. It is cleared on the next
     * onPageFinished, which then triggers CountDownCallback.
     */
    private boolean isCountDown = false;
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        // Passes the request form to the String overload, so both WebView API paths share one
        // decision.
        @Override
        public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            return super.shouldInterceptRequest(view, request);
        }

        // Returning false lets the WebView load every link inside this same view.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.d(TAG, "mWebViewClient shouldOverrideUrlLoading:" + url);
            return false;
        }

        // Network images stay blocked from page start until onPageFinished lifts the block.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("mrs", "mUrl:" + url + " onPageStarted  target:" + getUrl());
            mAgentWeb.getAgentWebSettings().getWebSettings().setBlockNetworkImage(true);
            mController.onShowMainFrame();
        }

        // Unblocks images, turns automatic image loading back on if it was off, and then pushes
        // the device id and any pending native state into the finished page.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("timeCountfinish", url);

            mAgentWeb.getAgentWebSettings().getWebSettings().setBlockNetworkImage(false);
            if (!mAgentWeb.getAgentWebSettings().getWebSettings().getLoadsImagesAutomatically()) {
                //如果有设置该属性,为防止无图模式结束后图片仍不显示,需要手动加上
                mAgentWeb.getAgentWebSettings().getWebSettings().setBlockNetworkImage(false);
                mAgentWeb.getAgentWebSettings().getWebSettings().setLoadsImagesAutomatically(true);
            }

            mAgentWeb.getJsAccessEntrace().quickCallJs("", new String[]{AppUtils.getDevicedId(getActivity())});
            if (mAgentWeb != null) {
                // The flag is reset before the post, so a later page load does not call
                // CountDownCallback again. The call runs 500 ms after this page finished.
                if (isCountDown) {
                    isCountDown = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAgentWeb.getJsAccessEntrace().quickCallJs("CountDownCallback");
                        }
                    }, 500);

                }
                // Sends the coin value only when it is positive. With zero or less the page gets
                // no call.
                if (HelpUtils.getCoin() > 0) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("OvertimerecordCallback", new String[]{String.valueOf(HelpUtils.getCoin())});
                }

            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.getUrl().equals(getUrl())) {
                iv_back.setVisibility(View.GONE);
            }
            Log.d("urlll", "" + request.getUrl());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("mrs", "-------------网页记载失败aa--------------");
        }

    };

    /**
     * -1 means no value is pending. Any EventBus message that parses as a long is stored here. The
     * next onResume or unhide passes it to readOver as text and resets it, for example "30" gives
     * readOver("30").
     */
    private long pendingReadTime = -1;

    /**
     * 处理Javascript的对话框，网站图标，网站title，加载进度等
     */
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

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadFiles = valueCallback;
            openFileChooseProcess();
            return true;
        }
    };

    private void openFileChooseProcess() {
    }

    /**
     * Latest file-chooser callback received from the page.
     */
    private ValueCallback<Uri[]> uploadFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * EventBus is registered here and unregistered in onDestroy. Registering before initView means
     * events can arrive once the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_homa_nain, container, false);


        EventBus.getDefault().register(this);
        initView(view);
        initData();


        return view;
    }


    /**
     * Sends pending state to the page when the web view exists. Numeric read time goes to
     * readOver, a shown video to overlookVideo and then CoinBtnAction, and a true isCountDown
     * extra is remembered for the next page finish.
     */
    @Override
    public void onResume() {
        super.onResume();
        //如果要继续进行webView中的操作
        if (mAgentWeb != null) {
            if (pendingReadTime != -1) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("readOver", new String[]{String.valueOf(pendingReadTime)});
                    pendingReadTime = -1;
                }

            }
            // HelpUtils.isShowed is cleared right after overlookVideo, so one showing is reported
            // only once.
            if (HelpUtils.isShowed) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("overlookVideo");
                    HelpUtils.isShowed = false;
                    mAgentWeb.getJsAccessEntrace().quickCallJs("CoinBtnAction");
                }

            }
            if (mAgentWeb != null) {
                // A false or missing extra leaves isCountDown as it was. Only true is copied in.
                if (getActivity().getIntent() != null) {
                    if (getActivity().getIntent().hasExtra("isCountDown")) {
                        if (getActivity().getIntent().getBooleanExtra("isCountDown", false)) {
                            isCountDown = getActivity().getIntent().getBooleanExtra("isCountDown", false);
                        }
                    }

                }

            }

        }

        Log.d("timeCount lll", "" + pendingReadTime);
    }


    /**
     * Runs when the host shows or hides this fragment. On show it repeats the readOver delivery,
     * and for a shown video it opens GetCoinDialog instead of calling CoinBtnAction. It also
     * resends the coin value when that value is positive.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("onHiddenChanged", "" + hidden);
        if (!hidden) {
            //如果要继续进行webView中的操作
            if (mAgentWeb != null) {
                if (pendingReadTime != -1) {
                    if (mAgentWeb != null) {
                        mAgentWeb.getJsAccessEntrace().quickCallJs("readOver", new String[]{String.valueOf(pendingReadTime)});
                        pendingReadTime = -1;
                    }

                }
                if (HelpUtils.isShowed) {
                    if (mAgentWeb != null) {
                        mAgentWeb.getJsAccessEntrace().quickCallJs("overlookVideo");
                        HelpUtils.isShowed = false;
                        // The dialog is built from HelpUtils.coin, the stored "is_ad_order" int
                        // and HelpUtils.mBtnName. Its click callback does nothing.
                        coinDialog = new GetCoinDialog(getActivity(), String.valueOf(HelpUtils.coin), SPStaticUtils.getInt("is_ad_order"), HelpUtils.mBtnName, new GetCoinDialog.OnClick() {
                            @Override
                            public void onClick() {

                            }
                        });
                        coinDialog.show();
                    }

                }
                if (HelpUtils.getCoin() > 0) {
                    Log.d("snmitest", "erictest----OvertimerecordCallback");
                    mAgentWeb.getJsAccessEntrace().quickCallJs("OvertimerecordCallback", new String[]{String.valueOf(HelpUtils.getCoin())});
                }

            }
        }

    }

    /**
     * Asks for storage permissions with request code 1 on API 23 and up when write access is not
     * granted. It then looks up the step counter without listening yet, and sets up the test
     * panel.
     */
    private void initView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        tv_step = view.findViewById(R.id.tv_step);
        rl_banner_root = view.findViewById(R.id.rl_banner_root);
        /*********************2.获取计步sensor*************************/
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mListener = new MySensorEventListener();

        stepCounter = mSensorManager
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        LinearLayout ll_test = view.findViewById(R.id.ll_test);
        // The test panel appears only when ADConstant.ad_type_test is positive. Each button calls
        // a static AndroidJavaScriptInterface entry directly, without the page.
        if (ADConstant.ad_type_test > 0) {
            ll_test.setVisibility(View.VISIBLE);
            Button bt_test = view.findViewById(R.id.bt_test);
            bt_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.addCalendar("2021/12/15/14/20", "2021/12/15/14/22", 0, "test3", "des");

                }
            });

            Button bt_test2 = view.findViewById(R.id.bt_test2);
            bt_test2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.showMessageAd();

                }
            });
            Button bt_test3 = view.findViewById(R.id.bt_test3);
            bt_test3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.donwloadImage("http://images.example/259b8344-4368-49d4-bf4d-437e20bec61d.png");

                }
            });
            Button bt_test4 = view.findViewById(R.id.bt_test4);
            bt_test4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.addShortCut("云养猫");

                }
            });
            Button bt_test5 = view.findViewById(R.id.bt_test5);
            bt_test5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.wxPay("YOUR_PAY_ID_1", "YOUR_PAY_ID_2", "终身会员", "0.01", "");

                }
            });
            Button bt_test6 = view.findViewById(R.id.bt_test6);
            bt_test6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.startNovel();

                }
            });
            Button bt_test7 = view.findViewById(R.id.bt_test7);
            bt_test7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.startShortVideo();

                }
            });
            Button bt_test8 = view.findViewById(R.id.bt_test8);
            bt_test8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidJavaScriptInterface.startSteps();

                }
            });

            Button bt_test_startapp = view.findViewById(R.id.bt_test_startapp);
            bt_test_startapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a deep link when the named package is installed, otherwise sends the
                    // user to its store listing through startMarket.
                    if(AndroidJavaScriptInterface.isInstall("com.sankuai.meituan")){
                        AndroidJavaScriptInterface.startApp("imeituan://www.meituan.com/page/web?notitlebar=1&wkwebview=1&url=https%3a%2f%2fawp.meituan.com%2fgame%2fgame-tree-simple-react%2findex.html%3ftfchannel%3dwangmeng&lch=agroup_bmarketing_conline_dyouxikdxf_28");

                    }else {
                        AndroidJavaScriptInterface.startMarket("com.sankuai.meituan");
                    }
                }
            });

        } else {
            ll_test.setVisibility(View.GONE);
        }
    }


    /**
     * With an empty APP_TASK_URL no web view, JavaScript bridge or page load is set up, and
     * mAgentWeb stays null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(ADConstant.APP_TASK_URL)) {
            return;
        }
        webview_main = view.findViewById(R.id.webview_main);
        // The view fills webview_main, and unknown URL schemes are intercepted. Links that open
        // other pages load directly in this view (DERECT).
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(webview_main, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)//设置进度条颜色与高度，-1为默认值，单位为dp。
                .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())//设置 AgentWebSettings。
                .setAgentWebUIController(mController) //设置UI控制器。
                .setWebViewClient(mWebViewClient) //设置 WebViewClient。
                .setMainFrameErrorView(R.layout.agentweb_error_page_layout, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式。
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme。
                .setPermissionInterceptor(mPermissionInterceptor)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .createAgentWeb()//创建AgentWeb。
                .ready()//设置 WebSettings。
                .go(getUrl());

        // The bridge object is exposed to page scripts under the name "android". It is given
        // mAgentWeb so it can call back into the page.
        mAndroidJavaScriptInterface = new AndroidJavaScriptInterface(mAgentWeb, getActivity());
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidJavaScriptInterface);
    }

    /**
     * Reads the static on each call, so it returns whatever APP_TASK_URL holds at that moment.
     */
    private String getUrl() {
        return ADConstant.APP_TASK_URL;
    }

    /**
     * Runs on the main thread and shows a toast for every message. "startSteps", "showInsertAd",
     * "showMessageAd" and "hideMessageAd" need an exact match, while "updateGold" and "startH5"
     * match any message that contains them. A message equal to "getMoney" skips both contains
     * checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(MessageWrap wrap) {
        Log.d("snmitest", "OnEvent main" + wrap.message);
        ToastUtils.showLong("test" + wrap.message);
        if (!TextUtils.isEmpty(wrap.message)) {

            // Tells the page steps have started, then tries to attach the sensor. registerSensor
            // sends the same call again only if a step counter exists.
            if (wrap.message.equals("startSteps")) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps", new String[]{"true"});
                }
                registerSensor();
            }
            if (wrap.message.equals("showInsertAd")) {

                NewInteractionExpressUtils.showExpressAdForTask(getActivity());
            }
            if (wrap.message.equals("showMessageAd")) {
                // Fills rl_banner_root using three ad slot ids from ADConstant. Closing the banner
                // hides the container.
                com.jalbedor.lib.utils.HelpUtils.showBannerLayout(getActivity(), rl_banner_root, ADConstant.CSJ_MSG_TASK_CODE_ID, ADConstant.GDT_MSG_TASK_CODE_ID, ADConstant.KS_MSG_TASK_CODE_ID, new com.jalbedor.lib.utils.HelpUtils.OnBannerClick() {
                    @Override
                    public void goToVIP() {
                    }

                    @Override
                    public void close() {
                        if (rl_banner_root != null) {
                            rl_banner_root.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (wrap.message.equals("hideMessageAd")) {
                rl_banner_root.setVisibility(View.GONE);
            }

            if (wrap.message.equals("getMoney")) {
                // getMoney 无需在此处理
            } else if (wrap.message.contains("updateGold")) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("updateGold");
                }
            } else if (wrap.message.contains("startH5")) {
                // The target URL comes from the stored "startH5_url" string, and the activity
                // starts from the current top activity. The Sm class is passed as the "class"
                // extra.
                Log.i("snmitest", "startH5= OnEvent" + SPStaticUtils.getString("startH5_url"));
                Intent intent = new Intent(ActivityUtils.getTopActivity(), H5Activity.class);
                intent.putExtra("url", SPStaticUtils.getString("startH5_url"));
                intent.putExtra("class", Sm.class);
                ActivityUtils.startActivity(intent);
            }


        }
        // Any message that is a whole number, such as "120", becomes pendingReadTime. Non-numeric
        // or null messages throw NumberFormatException, which is ignored.
        try {
            pendingReadTime = Long.parseLong(wrap.message);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Attaches mListener at the normal delay rate and tells the page steps started. Without a step
     * counter none of this happens.
     */
    private void registerSensor() {
         /*********************3.设置sensor监听器*************************/
        if (stepCounter != null) {
            mSensorManager.registerListener(mListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mListener,
                    stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
            if (mAgentWeb != null) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps", new String[]{"true"});
            }
        }
    }


    private void initData() {

    }

    /*********************3.设置sensor监听器*************************/
    class MySensorEventListener implements SensorEventListener {


        @Override
        public void onSensorChanged(SensorEvent event) {

            if (Contants.startStep) {
                System.out.println("@@@:" + event.sensor.getType() + "--18--" + Sensor.TYPE_STEP_COUNTER);

                if (event.values[0] == 1.0f) {//表示每调用一次步就加1
                    mStepDetector++;
                }
                if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {

                } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {//计步sensor

                    // The first reading for a key becomes the baseline and the current count is
                    // set to 0. Later readings store counter minus baseline only when larger. With
                    // baseline 5000, a reading of 5230 stores 230, and a reading of 40 leaves the
                    // stored count unchanged. A baseline of 0 looks unset, so the next reading
                    // becomes the baseline again.
                    mStepCounter = (int) event.values[0];
                    if (SPStaticUtils.getInt(Contants.firstStep + HelpUtils.getNow(), 0) == 0) {
                        SPStaticUtils.put(Contants.currentStep + HelpUtils.getNow(), 0);
                        SPStaticUtils.put(Contants.firstStep + HelpUtils.getNow(), mStepCounter);
                    } else {
                        //只有大于第一步记录时，才填充步数
                        if (mStepCounter > SPStaticUtils.getInt(Contants.firstStep + HelpUtils.getNow(), 0)) {
                            SPStaticUtils.put(Contants.currentStep + HelpUtils.getNow(), mStepCounter - SPStaticUtils.getInt(Contants.firstStep + HelpUtils.getNow(), 0));
                        }
                    }
                    // Shows the stored count and not the raw counter, so the text stays the same
                    // when a reading is not above the baseline.
                    String desc = String.format("今天走了%d步", SPStaticUtils.getInt(Contants.currentStep + HelpUtils.getNow(), 0));
                    tv_step.setText(desc);
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Unregisters EventBus, ends the web view lifecycle when it exists, and detaches the listener
     * from every sensor it was registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        if(mSensorManager!=null&&mListener!=null){
            mSensorManager.unregisterListener(mListener);
        }
    }

    /**
     * Handles request codes defined on AndroidJavaScriptInterface. Only the first grant result is
     * checked, and an empty result counts as refused. Each branch tells the page true or false
     * through the JavaScript function of the same name.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AndroidJavaScriptInterface.recognitionCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                registerSensor();
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps", new String[]{"true"});
                }
                // Readings are counted only once this is true. Refusal sets it to false, and the
                // listener then ignores all events.
                Contants.startStep = true;
            } else {//当不是所有权限都被允许的时候
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("startSteps", new String[]{"false"});
                }
                Contants.startStep = false;
                Toast.makeText(getActivity(), "请允许获取健身运动信息，不然不能为你计步哦~", Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == AndroidJavaScriptInterface.calendorCode) {//代表是从添加日历时返回的
            ToastUtils.showLong("calendorCode");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("addCalendar", new String[]{"true"});
                }
                // The event fields come from statics held on AndroidJavaScriptInterface, so they
                // are the values stored there before the permission prompt returned.
                CalendarReminderUtils.addCalendarEvent(getActivity(), AndroidJavaScriptInterface.mstartTime,
                        AndroidJavaScriptInterface.mendTime,
                        AndroidJavaScriptInterface.mpreTime,
                        AndroidJavaScriptInterface.mtitle,
                        AndroidJavaScriptInterface.mdes);

            } else {//当不是所有权限都被允许的时候
                ToastUtils.showShort("请打开日历权限");
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("addCalendar", new String[]{"false"});
                }
            }

        } else if (requestCode == AndroidJavaScriptInterface.deleteCalendorCode) {//代表是从删除日历时返回的
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("deleteCalendar", new String[]{"true"});
                }
                // Deletion matches the event by the title stored in
                // AndroidJavaScriptInterface.mtitle.
                CalendarReminderUtils.deleteCalendarEvent(getActivity(), AndroidJavaScriptInterface.mtitle);

            } else {//当不是所有权限都被允许的时候
                ToastUtils.showShort("请打开日历权限");
                if (mAgentWeb != null) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("deleteCalendar", new String[]{"false"});
                }
            }

        }

    }


    /**
     * Returns null when the web view was never built, for example when APP_TASK_URL is empty or
     * onViewCreated has not run.
     */
    public AgentWeb getAgentWeb() {
        if (mAgentWeb != null) {
            return mAgentWeb;
        }
        return null;
    }

}
