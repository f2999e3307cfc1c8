/*
 * Robolectric tests of the home screen hosted by HomeActivity. setUp clears shared preferences and
 * registers three launcher entries in the shadow package manager: two user apps and one flagged as
 * a system app. startHome builds the activity and turns the main looper until the app list and the
 * system tab's count appear. It then lays the RecyclerView out so its rows exist as children, and
 * lockSwitchOf finds a row's switch by its label. The tests click these switches under different
 * overlay and usage-access settings, and also check tab switching, the interstitial flag and the
 * percent indicator.
 */
package com.sm.applock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.Service.LockService;
import com.sm.applock.activity.HomeActivity;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;
import com.sm.applock.view.PermissionDialog;
import com.sm.applock.view.animatedcircleloadingview.component.PercentIndicatorView;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {
    /**
     * Package of the first user app, the one the tests lock and unlock.
     */
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startHome or directly by a test; tearDown closes only the last activity it holds, so
     * a test that replaces it must destroy the earlier one itself.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        // clear(true) commits synchronously, so no lock state, ad switch or pending package from
        // an earlier test is seen here.
        SPUtils.getInstance().clear(true);
        launchable(CHAT, "聊天", false);
        launchable("com.example.notes", "笔记", false);
        // Flagged FLAG_SYSTEM, so the tests expect it counted on the system tab as "系统应用(1)" and
        // kept out of the two user rows.
        launchable("com.android.dialer", "电话", true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // interstitialOnTheHomeScreenFollowsTheAdSwitch sets this static flag; resetting it keeps
        // it from reaching the next test.
        Contants.showInsertAd = false;
    }

    /**
     * Adds one ResolveInfo answering the ACTION_MAIN/CATEGORY_LAUNCHER query; the label is set as
     * nonLocalizedLabel so no string resource is needed, and system chooses FLAG_SYSTEM or no
     * flags.
     */
    private void launchable(String pkg, String label, boolean system) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.activityInfo.applicationInfo.nonLocalizedLabel = label;
        ri.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** Starts HomeActivity and waits until the home tab lists the two user apps. */
    private RecyclerView startHome() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_apps);
        TextView sysTab = controller.get().findViewById(R.id.tv_tab_sys);
        // Alternates draining the main looper and sleeping 20 ms so work posted from other threads
        // can arrive; stops once two rows exist and the system tab shows a "(" count, or after 10
        // seconds, leaving the test's own assertions to fail.
        long end = System.currentTimeMillis() + 10_000;
        while ((list.getAdapter().getItemCount() < 2 || !sysTab.getText().toString().contains("("))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An explicit measure and layout at 1080x1920 makes the RecyclerView bind its rows as
        // child views, which lockSwitchOf walks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Looks only at attached children, not the whole adapter, so the row must be within the
     * laid-out area; a missing label fails the test with that name.
     */
    private View lockSwitchOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                return row.findViewById(R.id.switch_compat);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void homeTabListsUserAppsCountsSystemAppsAndLocksOne() throws Exception {
        // With overlay drawing allowed, the click below is expected to lock the app straight away.
        ShadowSettings.setCanDrawOverlays(true);
        RecyclerView list = startHome();

        assertEquals(2, list.getAdapter().getItemCount());
        TextView sysTab = controller.get().findViewById(R.id.tv_tab_sys);
        assertEquals("系统应用(1)", sysTab.getText().toString());

        // The lock is checked three ways: the CommLockInfoManager record, the "app_lock_state"
        // preference, and LockService being the next started service.
        lockSwitchOf(list, "聊天").performClick();

        assertTrue(new CommLockInfoManager(app).isLockedPackageName(CHAT));
        assertTrue(SPUtils.getInstance().getBoolean("app_lock_state"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());

        // The system apps' view can be made anew without registering twice for the events.
        FragmentManager children = controller.get().getSupportFragmentManager().findFragmentById(R.id.mContentFrame).getChildFragmentManager();
        Fragment sys = children.findFragmentById(R.id.fl_sys_app);
        // Each commitNow runs at once, so the fragment's view is torn down and created again
        // before the test ends; the test passes if neither step throws.
        children.beginTransaction().detach(sys).commitNow();
        children.beginTransaction().attach(sys).commitNow();
    }

    @Test
    public void lockingWithoutUsageAccessShowsPermissionDialogFirst() throws Exception {
        // MODE_IGNORED for GET_USAGE_STATS denies usage access to this app's uid, the case in
        // which locking has to wait for the permission.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        RecyclerView list = startHome();
        // Taken before the click so assertNotSame can tell the dialog the click opens from one
        // already shown at start-up.
        Dialog before = ShadowDialog.getLatestDialog();

        lockSwitchOf(list, "聊天").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof PermissionDialog);
        assertNotSame(before, latest);
        assertTrue(latest.isShowing());
        // Nothing is locked yet; the package is only kept under the "pkg_lock_after_has_permisson"
        // preference.
        assertFalse(new CommLockInfoManager(app).isLockedPackageName(CHAT));
        assertEquals(CHAT, SPUtils.getInstance().getString("pkg_lock_after_has_permisson"));
    }

    @Test
    public void aHomeScreenLeftWithBackNoLongerAnswersTheSwitches() throws Exception {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        // The first screen is left with back and destroyed before a second one opens; one click on
        // the second must add exactly one PermissionDialog, bound to the new activity.
        startHome();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        RecyclerView list = startHome();
        // Dialogs shown so far; the click's dialog must be the next one, at index shown.
        int shown = ShadowDialog.getShownDialogs().size();

        lockSwitchOf(list, "聊天").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(shown + 1, dialogs.size());
        Dialog dialog = dialogs.get(shown);
        assertTrue(dialog instanceof PermissionDialog);
        // The dialog's context wraps an activity; its base being the current activity ties it to
        // the second screen and not the destroyed one.
        assertSame(controller.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());

        // With both permissions granted, two clicks on the same switch must lock CHAT and then
        // unlock it again.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        lockSwitchOf(list, "聊天").performClick();
        assertTrue(new CommLockInfoManager(app).isLockedPackageName(CHAT));
        lockSwitchOf(list, "聊天").performClick();
        assertFalse(new CommLockInfoManager(app).isLockedPackageName(CHAT));
    }

    @Test
    public void interstitialOnTheHomeScreenFollowsTheAdSwitch() {
        // The "is_open_ad" preference is still unset here: the activity turns showInsertAd off and
        // logs nothing under "csjad".
        Contants.showInsertAd = true;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(Contants.showInsertAd);
        assertTrue(ShadowLog.getLogsForTag("csjad").isEmpty());
        controller.pause().stop().destroy();

        // Switched on for a non-VIP user: Pangle is asked and answers no ad through the error callback.
        SPUtils.getInstance().put("is_open_ad", true);
        // Set again because the first launch cleared it.
        Contants.showInsertAd = true;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Only the first "csjad" entry is checked; it ends with error 20001, and the activity must
        // keep running rather than finish.
        assertTrue(ShadowLog.getLogsForTag("csjad").get(0).msg.endsWith("load error : 20001, no ad"));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void bottomTabsSwitchTheContent() throws Exception {
        // Picasso (used by the My tab) finds its context through its provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        startHome();
        HomeActivity activity = controller.get();
        // Parallel arrays: clicking tabs[i] must leave shown[i] in mContentFrame; rb_1 comes last
        // to check the way back to home.
        int[] tabs = {R.id.rb_2, R.id.rb_3, R.id.rb_1};
        Class<?>[] shown = {VIPFragment.class, MyFragment.class, HomeFragment2.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.mContentFrame);
            assertEquals(shown[i], content.getClass());
        }
    }

    @Test
    public void percentIndicatorShowsPercentSizedByParentWidth() {
        // With a parent width of 350 the test expects a 17sp text size, converted to pixels with
        // the application's display metrics and compared within 0.01.
        PercentIndicatorView view = new PercentIndicatorView(app, 350, Color.WHITE);
        view.setPercent(42);

        // setPercent(42) shows the number followed by "%".
        assertEquals("42%", view.getText().toString());
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                app.getResources().getDisplayMetrics());
        assertEquals(expected, view.getTextSize(), 0.01f);
    }
}
