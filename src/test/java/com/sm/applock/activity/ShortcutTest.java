/*
 * Tests of the three launcher shortcuts, each ending on the lock screen for the app itself. Each
 * test parses the shortcut XML and takes the intent of one shortcut. It starts HomeActivity with
 * that intent, idles the main looper and checks that the lock screen comes up for this app's
 * package. Then it checks what the shortcut itself opens: the about page, a login prompt, or the
 * VIP tab with the customer service number. setUp starts AppServer and stores
 * SP_CREATE_PWD_SUCCESS; tearDown takes the home activity down, stops the server and clears the
 * signed-in user.
 */
package com.sm.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.sm.applock.R;
import com.sm.applock.SplashAppLockActivity;
import com.sm.applock.activity.lock.GestureUnlockActivity;
import com.sm.applock.bean.User;
import com.sm.applock.fragment.AccountTest;
import com.sm.applock.fragment.VIPFragment;
import com.sm.applock.view.AboutDialog;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The launcher shortcuts, read from the launcher entry's meta-data and started as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    /**
     * XML namespace used to read android: attributes through the pull parser.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        AppServer.start();
        SPUtils.getInstance().clear(true);
        SPUtils.getInstance().put("SP_CREATE_PWD_SUCCESS", true);
        // Picasso's provider is set up by hand, so Picasso is initialised before HomeActivity is
        // built.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // controller is set only by launch, so it stays null if a test fails before launching.
        if (controller != null) controller.pause().stop().destroy();
        AppServer.stop();
        User.USER = null;
    }

    /** Each shortcut's intent, by its "from" extra. */
    private Map<String, Intent> shortcuts() throws Exception {
        // The launcher activity's meta-data holds the resource id of the shortcuts XML under
        // "android.app.shortcuts".
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(
                new ComponentName(app, SplashAppLockActivity.class), PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        Map<String, Intent> intents = new HashMap<>();
        Intent intent = null;
        // Only start tags matter. Each shortcut element must have a non-empty short label. An
        // intent element begins a new Intent with the flags the launcher uses. Each extra element
        // adds to the current Intent and files it under the extra's value.
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (xml.getName().equals("shortcut")) {
                int label = xml.getAttributeResourceValue(ANDROID, "shortcutShortLabel", 0);
                assertTrue(app.getString(label).length() > 0);
            } else if (xml.getName().equals("intent")) {
                intent = new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (xml.getName().equals("extra")) {
                intent.putExtra(xml.getAttributeValue(ANDROID, "name"), xml.getAttributeValue(ANDROID, "value"));
                intents.put(xml.getAttributeValue(ANDROID, "value"), intent);
            }
        }
        // Exactly three shortcuts are expected: about, service and main.
        assertEquals(3, intents.size());
        return intents;
    }

    /** Starts HomeActivity from the shortcut and returns the activity it started last. */
    private Intent launch(Intent shortcut) {
        // The intent must resolve to a declared activity, as it must for the launcher.
        assertNotNull(app.getPackageManager().resolveActivity(shortcut, 0));
        controller = Robolectric.buildActivity(HomeActivity.class, shortcut).setup();
        // Idling lets HomeActivity's posted work start the lock screen before one started intent
        // is consumed.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertLockScreenNext(Intent started) {
        assertEquals(GestureUnlockActivity.class.getName(), started.getComponent().getClassName());
        // The lock screen is for this app's own package.
        assertEquals(app.getPackageName(), started.getStringExtra("lock_package_name"));
    }

    @Test
    public void aboutShortcutOpensTheAboutPageOfTheUserThenLocks() throws Exception {
        // A user the server knows, signed in by a WeChat code; the home screen's user check then fills in the rest.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("applock.server") + "/wxlogin")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"code\":\"c\"}")).build()).execute().body().string();
        User.USER = new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("detail"), User.class);
        assertLockScreenNext(launch(shortcuts().get("shortcat_about")));
        // Waits until the user check has filled in an invite code; the about page must then show
        // that same code.
        String code = AccountTest.await(() -> User.USER == null ? null : User.USER.getInviteCode());
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).create().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView)
                page.findViewById(R.id.about_list)).getAdapter();
        assertEquals(code, ((TextView) adapter.getHeaderLayout().findViewById(R.id.about_code)).getText().toString());
    }

    @Test
    public void aboutShortcutWithoutAUserAsksForLoginThenLocks() throws Exception {
        assertLockScreenNext(launch(shortcuts().get("shortcat_about")));
        // With no signed-in user, the about shortcut leaves an AboutDialog showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AboutDialog && d.isShowing()));
    }

    @Test
    public void serviceShortcutShowsTheVipTabAndCustomerServiceThenLocks() throws Exception {
        assertLockScreenNext(launch(shortcuts().get("shortcat_service")));
        HomeActivity home = controller.get();
        // The service shortcut selects the rb_2 tab, shows VIPFragment in the content frame and
        // opens a dialog whose message holds ADConstant.KF_NUMBER.
        assertTrue(((RadioButton) home.findViewById(R.id.rb_2)).isChecked());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mContentFrame) instanceof VIPFragment);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()
                && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(ADConstant.KF_NUMBER)));
    }

    @Test
    public void mainShortcutLocks() throws Exception {
        // The main shortcut does nothing beyond the lock screen.
        assertLockScreenNext(launch(shortcuts().get("shortcat_main")));
    }
}
