/*
 * Robolectric tests of the main activity's task web page and the JavaScript bridge it exposes to
 * that page as "android". Each test opens the activity, calls bridge methods, many of them static,
 * and checks the last script the WebView was asked to evaluate, read by lastJs after idling the
 * main looper. setUp clears the shared preference store and step flag and subscribes a collector
 * for subscriber exceptions. tearDown destroys the activity, stops the local AppServer and fails
 * the test if any subscriber threw. Calendar, step-counter and network tests add an in-memory
 * provider, a shadow sensor or a MockWebServer.
 */
package com.jalbedor.sm_fl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.jalbedor.baselibrary.utils.AppUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.sm_fl.activity.HomaMainActivity;
import com.jalbedor.sm_fl.common.AndroidJavaScriptInterface;
import com.jalbedor.sm_fl.fragment.HomeMainFragment;
import com.jalbedor.sm_fl.utils.Contants;
import com.jalbedor.sm_fl.utils.HelpUtils;
import com.sm.applock.fragment.AccountTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.GregorianCalendar;

import appserver.AppServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    private Application app;
    /**
     * Kept so tearDown can destroy the activity; tests that build their own must store it here or
     * destroy it themselves.
     */
    private ActivityController<HomaMainActivity> controller;
    private final Failures failures = new Failures();

    /** What subscribers threw, which EventBus only logs. */
    public static class Failures {
        /**
         * Throwables in arrival order; tearDown prints them as its failure message.
         */
        final List<Throwable> seen = new ArrayList<>();

        /**
         * EventBus posts a SubscriberExceptionEvent when a subscriber throws, with the throwable
         * attached.
         */
        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // blankj's store outlives each test's application
        SPStaticUtils.clear();
        // A static flag outlives each test, and startStepsCountsTheDaysSteps sets it.
        Contants.startStep = false;
        // Registered before the activity opens, so exceptions thrown during its creation are
        // caught too.
        EventBus.getDefault().register(failures);
    }

    @After
    public void tearDown() {
        // The activity unregisters from EventBus only when destroyed.
        if (controller != null) {
            // Walks the activity through pause and stop to destroy; without it the activity would
            // stay subscribed during later tests.
            controller.pause().stop().destroy();
        }
        // Stops the server that payOrdersReachTheServerAndEndUnpaid starts.
        AppServer.stop();
        Contants.startStep = false;
        EventBus.getDefault().unregister(failures);
        assertTrue(failures.seen.toString(), failures.seen.isEmpty());
    }

    private HomaMainActivity open() {
        // setup() runs create, start, post-create, resume and visible, so the page load has been
        // requested before the test continues.
        controller = Robolectric.buildActivity(HomaMainActivity.class).setup();
        return controller.get();
    }

    private static WebView webView(HomaMainActivity activity) {
        // The layout's webview_main is a container; the WebView is its first child.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webview_main)).getChildAt(0);
    }

    private static String lastJs(HomaMainActivity activity) {
        // Runs work queued on the main looper first, so a script queued there is evaluated before
        // the last one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    private static AndroidJavaScriptInterface bridge(HomaMainActivity activity) {
        // The same name the page's script uses to reach the bridge.
        return (AndroidJavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    @Test
    public void opensTheTaskPageAndAnswersThePagesQuestions() {
        HomaMainActivity activity = open();
        assertEquals(ADConstant.APP_TASK_URL, shadowOf(webView(activity)).getLastLoadedUrl());
        AndroidJavaScriptInterface js = bridge(activity);

        js.getDevicedId();
        // Each getter answers by calling a page function with its value in quotes, e.g.
        // getVersionName('1.0').
        assertEquals("getDeviceid('" + AppUtils.getDevicedId(activity) + "')", lastJs(activity));
        js.getVersionName();
        assertEquals("getVersionName('1.0')", lastJs(activity));
        js.getPkg();
        assertEquals("getPackageName('com.sm.applock')", lastJs(activity));
        js.getAppName();
        assertEquals("getAppName('应用锁')", lastJs(activity));

        assertTrue(AndroidJavaScriptInterface.isInstall("com.sm.applock"));
        // isInstall both returns the answer and reports it to the page; this is checked for an
        // installed and a missing package.
        assertEquals("isInstall('true')", lastJs(activity));
        assertFalse(AndroidJavaScriptInterface.isInstall("com.example.missing"));
        assertEquals("isInstall('false')", lastJs(activity));
    }

    @Test
    public void signAndRewardCallbacksWaitForThePageAndAreSentOnce() {
        // The extras isSignBtn and addCoin = 5 drive the two callbacks checked below.
        controller = Robolectric.buildActivity(HomaMainActivity.class, new Intent(app, HomaMainActivity.class)
                .putExtra("isSignBtn", true).putExtra("addCoin", 5)).setup();
        HomaMainActivity activity = controller.get();
        WebView page = webView(activity);
        // Nothing is evaluated before the page reports it has finished loading.
        assertNull(lastJs(activity));
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, ADConstant.APP_TASK_URL);
        assertEquals("SignInCallback()", lastJs(activity));
        // The second callback arrives once the looper is advanced 500 ms, carrying the addCoin
        // value.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("OvertimerecordCallback('5')", lastJs(activity));
        // A reload or a link in the page finishes again, and neither is sent again.
        client.onPageFinished(page, ADConstant.APP_TASK_URL);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After the second finish the last script is this device-id call, not either callback.
        assertEquals("('" + AppUtils.getDevicedId(activity) + "')", lastJs(activity));
    }

    @Test
    public void signAddsCoinsToTheTotal() {
        HomaMainActivity activity = open();
        AndroidJavaScriptInterface js = bridge(activity);
        js.total();
        assertEquals("total('0')", lastJs(activity));
        // Amounts 10 and 5 make the total 15; the first argument differs between the calls.
        js.sign(1, 10);
        js.sign(2, 5);
        js.total();
        assertEquals("total('15')", lastJs(activity));
    }

    @Test
    public void missingLinksSaySo() {
        HomaMainActivity activity = open();
        // An empty link is answered with a toast.
        bridge(activity).download("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载链接未配置", ShadowToast.getTextOfLatestToast());

        String url = ADConstant.APP_TASK_URL;
        // APP_TASK_URL is a static field, so it is blanked here and restored in finally even if an
        // assertion fails.
        ADConstant.APP_TASK_URL = "";
        try {
            ActivityController<HomaMainActivity> empty = Robolectric.buildActivity(HomaMainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("任务中心链接未配置", ShadowToast.getTextOfLatestToast());
            // This second activity is not held in controller, so it is torn down here.
            empty.pause().stop().destroy();
        } finally {
            ADConstant.APP_TASK_URL = url;
        }
    }

    @Test
    public void calendarPermissionIsAskedThenTheEventIsAddedAndDeleted() {
        // Registered under the calendar authority before the activity opens, so the app's calendar
        // writes land in the in-memory tables.
        CalendarProvider provider = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        HomaMainActivity activity = open();

        AndroidJavaScriptInterface.addCalendar("2030/01/02/09/30", "2030/01/02/10/00", 15, "喝水", "记得喝水");
        // Without calendar permission the call asks for it under calendorCode and writes no event.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AndroidJavaScriptInterface.calendorCode, request.requestCode);
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Same arguments after the grant; this time the page hears true.
        AndroidJavaScriptInterface.addCalendar("2030/01/02/09/30", "2030/01/02/10/00", 15, "喝水", "记得喝水");
        assertEquals("addCalendar('true')", lastJs(activity));
        // A local calendar was made for it, and the reminder is 15 minutes ahead.
        assertEquals(1, count(CalendarContract.Calendars.CONTENT_URI));
        try (Cursor event = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertTrue(event.moveToFirst());
            assertEquals("喝水", event.getString(event.getColumnIndex(CalendarContract.Events.TITLE)));
            // GregorianCalendar months count from 0, so (2030, 0, 2, 9, 30) is the
            // "2030/01/02/09/30" start in the default time zone.
            assertEquals(new GregorianCalendar(2030, 0, 2, 9, 30).getTimeInMillis(),
                    event.getLong(event.getColumnIndex(CalendarContract.Events.DTSTART)));
        }
        try (Cursor reminder = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
            assertTrue(reminder.moveToFirst());
            assertEquals(15, reminder.getInt(reminder.getColumnIndex(CalendarContract.Reminders.MINUTES)));
        }

        // Deletion is by title; afterwards the events table is empty.
        AndroidJavaScriptInterface.deleteCalendar("喝水");
        assertEquals("deleteCalendar('true')", lastJs(activity));
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
        provider.shutdown();
    }

    private int count(Uri uri) {
        // Number of rows the resolver returns for the URI; the cursor is closed on return.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void startStepsCountsTheDaysSteps() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Application.SENSOR_SERVICE));
        // A shadow step-counter sensor plus the activity-recognition grant, both set before the
        // activity opens.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        HomaMainActivity activity = open();

        AndroidJavaScriptInterface.startSteps();
        assertTrue(Contants.startStep);
        assertEquals("startSteps('true')", lastJs(activity));

        // The counter's first reading of the day is the baseline; later readings count from it.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{12000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{12350}).build());
        // 12350 - 12000 = 350, stored under a key made of Contants.currentStep and
        // HelpUtils.getNow().
        assertEquals(350, SPStaticUtils.getInt(Contants.currentStep + HelpUtils.getNow()));
        assertEquals("今天走了350步", ((TextView) activity.findViewById(R.id.tv_step)).getText().toString());
    }

    @Test
    public void adCallsReachTheHostWithoutAnAd() {
        HomaMainActivity activity = open();
        ViewGroup banner = activity.findViewById(R.id.rl_banner_root);

        AndroidJavaScriptInterface.showMessageAd();
        AndroidJavaScriptInterface.showInsertAd();
        shadowOf(Looper.getMainLooper()).idle();
        // With the ad switch off, as setUp leaves it, neither call adds a banner view, shows a
        // dialog or logs under the tag checked.
        assertEquals(0, banner.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("csjad").isEmpty());
        // With ads switched on, the interstitial's request is answered with no ad through its error callback.
        SPStaticUtils.put("is_open_ad", true);
        AndroidJavaScriptInterface.showInsertAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("csjad").get(0).msg.endsWith("load error : 20001, no ad"));
        assertNull(ShadowDialog.getLatestDialog());
        AndroidJavaScriptInterface.hideMessageAd();
        assertEquals(View.GONE, banner.getVisibility());

        // A reward video is answered with "no ad" on the page's callback.
        AndroidJavaScriptInterface.watchAd(0, "rewardCallback");
        // The name passed to watchAd is the page function that receives the error.
        assertEquals("rewardCallback('Error:暂无广告')", lastJs(activity));
    }

    @Test
    public void fragmentHidesItsBanner() {
        HomaMainActivity activity = open();
        HomeMainFragment fragment = new HomeMainFragment();
        // commitNow attaches the fragment synchronously, so its view exists before hideMessageAd
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        AndroidJavaScriptInterface.hideMessageAd();
        // The static hideMessageAd reaches the banner inside this fragment's view.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rl_banner_root).getVisibility());
    }

    @Test
    public void payOrdersReachTheServerAndEndUnpaid() throws Exception {
        // The pay calls go to this locally started server, whose replies arrive asynchronously, so
        // each result is polled with awaitJs.
        AppServer.start();
        HomaMainActivity activity = open();

        AndroidJavaScriptInterface.aliPay("token", "goods-1", "终身会员", "0.01", "");
        // Neither order is paid, so each callback reports an error.
        assertTrue(awaitJs(activity, "aliPay(").startsWith("aliPay('Error"));
        AndroidJavaScriptInterface.wxPay("token", "goods-1", "终身会员", "0.01", "");
        assertTrue(awaitJs(activity, "wxPay(").startsWith("wxPay('Error:"));
    }

    @Test
    public void donwloadImageSavesTheServedImageAndSaysWhenItCannot() throws Exception {
        open();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        MockWebServer images = new MockWebServer();
        // MockWebServer hands out queued responses in order, whatever the path: an image, a 404,
        // then an HTML page.
        images.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png)));
        images.enqueue(new MockResponse().setResponseCode(404));
        images.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody("<html></html>"));
        images.start();
        try {
            String[] paths = {"/a.png", "/missing.png", "/task/index.html"};
            String[] toasts = {"图片已保存到相册", "图片保存失败", "图片保存失败"};
            for (int i = 0; i < paths.length; i++) {
                // Counting toasts before each request lets the wait end only on the new one.
                int shown = ShadowToast.shownToastCount();
                AndroidJavaScriptInterface.donwloadImage(images.url(paths[i]).toString());
                AccountTest.await(() -> ShadowToast.shownToastCount() > shown);
                assertEquals(toasts[i], AccountTest.toastText());
            }
            // An empty link makes no request: the server still counts three.
            AndroidJavaScriptInterface.donwloadImage("");
            assertEquals(3, images.getRequestCount());
        } finally {
            images.shutdown();
        }
        // The gallery holds the one image, with the bytes served.
        try (Cursor gallery = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Only the first response became a gallery entry; the 404 and the HTML page added
            // nothing.
            assertEquals(1, gallery.getCount());
            gallery.moveToFirst();
            Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    gallery.getLong(gallery.getColumnIndex(MediaStore.Images.Media._ID)));
            try (InputStream in = app.getContentResolver().openInputStream(saved)) {
                assertArrayEquals(png, Okio.buffer(Okio.source(in)).readByteArray());
            }
        }
    }

    private static String awaitJs(HomaMainActivity activity, String prefix) throws InterruptedException {
        // Up to 250 polls 20 ms apart, about 5 seconds, each idling the main looper through
        // lastJs.
        for (int i = 0; i < 250; i++) {
            String js = lastJs(activity);
            if (js != null && js.startsWith(prefix)) {
                return js;
            }
            Thread.sleep(20);
        }
        // The message names the awaited prefix and the last script seen.
        throw new AssertionError("no " + prefix + " call; last was " + lastJs(activity));
    }

    /** In-memory stand-in of the platform calendar provider, holding the three tables the app writes. */
    public static class CalendarProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database that disappears when closed; columns are
            // left untyped, which SQLite accepts.
            db = SQLiteDatabase.create(null);
            // Table names match the first path segment of the Calendars, Events and Reminders
            // content URIs.
            db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, name, account_name, account_type,"
                    + " calendar_displayName, ownerAccount, visible, sync_events, calendar_color,"
                    + " calendar_access_level, calendar_timezone)");
            db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id, title, description, dtstart, dtend,"
                    + " hasAlarm, eventTimezone)");
            db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each call routes by that first path segment, so a query on Events.CONTENT_URI reads
            // the events table.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI with the new row id appended; a failed insert appends -1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported; the tests only read, write and delete rows.
            return null;
        }

        @Override
        public void shutdown() {
            db.close();
        }
    }
}
