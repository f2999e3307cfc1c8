/*
 * Robolectric tests of the home-screen widget listing apps and their lock state. setUp clears
 * preferences, starts AppServer and saves three unlocked apps, A, B and C, through
 * CommLockInfoManager. factory() gets the list factory from MyRemoteViewsService for widget 7 and
 * reloads it, and WidgetHost shadows AppWidgetManager so updates and data changes reach the bound
 * widget's views. The tests cover configuring a widget in WidgetActivity, row clicks with and
 * without VIP, unlocking through the gesture screen, and the provider's enable and disable
 * broadcasts, using the pattern helpers from PasswordTest.
 */
package com.sm.applock.widget;

import static com.sm.applock.activity.pwd.PasswordTest.Z;
import static com.sm.applock.activity.pwd.PasswordTest.cells;
import static com.sm.applock.activity.pwd.PasswordTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.SplashAppLockActivity;
import com.sm.applock.activity.lock.GestureSelfUnlockActivity;
import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.db.CommLockInfoManager;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockPatternUtils;
import com.sm.applock.view.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private CommLockInfoManager manager;

    @Before
    public void setUp() {
        SPUtils.getInstance().clear(true);
        // start returns at once if the server already runs; tearDown's stop also clears its
        // recorded users, codes and reports.
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        manager = new CommLockInfoManager(app);
        // Saved unlocked in the order A, B, C; the row positions the tests click rely on this
        // order.
        manager.saveCommLockInfos(Arrays.asList(new CommLockInfo("pkg.a", "A", false),
                new CommLockInfo("pkg.b", "B", false), new CommLockInfo("pkg.c", "C", false)));
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * Uses widget id 7, the id the tests bind and configure; onDataSetChanged is called before any
     * view is asked for, so the factory's list is filled.
     */
    private static RemoteViewsService.RemoteViewsFactory factory() {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(MyRemoteViewsService.class)
                .onGetViewFactory(new Intent().putExtra("appWidgetId", 7));
        factory.onDataSetChanged();
        return factory;
    }

    /**
     * The "itemClick" action with the package extra, as passed to WidgetProvider.onReceive in the
     * tests.
     */
    private static Intent click(String pkg) {
        return new Intent("itemClick").putExtra(Contants.KEY_PACKAGE_NAME, pkg);
    }

    /**
     * What the widget host does: a provider-wide update reaches each of its widgets, and a list's data change has
     * its factory reload (the rows live in MyRemoteViewsFactory's shared list) and the widget drawn again.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Turns a provider-wide update into the shadow's per-id update for every widget id
            // bound to that provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            // Reloads the factory's shared list, then rebuilds each widget's view so its rows come
            // from the new data; viewId is not used.
            factory();
            for (int id : appWidgetIds) reconstructWidgetViewAsIfPhoneWasRotated(id);
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void configuredWidgetListsTheTickedAppsAndItsRowsReachTheProvider() {
        // As a launcher adds it: the widget is bound, then configured before it shows anything.
        MyRemoteViewsFactory.commLockInfos.clear();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.bindAppWidgetId(7, new ComponentName(app, WidgetProvider.class));
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class,
                new Intent().putExtra("appWidgetId", 7)).setup().get();
        // Done with no app ticked: a toast asks for at least one app and the activity stays open.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("至少选择一个应用！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        RecyclerView list = activity.findViewById(R.id.rc_widght);
        // Ticks positions 0 and 2, apps A and C, so the widget should show two rows with C second.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_compat).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switch_compat).performClick();
        activity.findViewById(R.id.tv_right).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_OK with the same appWidgetId extra is the result AppWidgetManager's configuration
        // protocol expects before the widget is placed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));

        View widget = widgets.getViewFor(7);
        // Measuring and laying out at 600x600 makes the ListView create its row children.
        widget.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 600, 600);
        ListView rows = widget.findViewById(R.id.widget_list);
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals("C", ((TextView) row.findViewById(R.id.widget_app_name)).getText().toString());
        assertEquals("未加锁", ((TextView) row.findViewById(R.id.widget_lock_state)).getText().toString());

        // The host marks each row it takes from the factory as a list row, which gives the row its fill-in click.
        RemoteViews item = factory().getViewAt(1);
        item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // Row 1's RemoteViews are applied to the drawn row; with no VIP preference set, clicking
        // position 1 is expected to end in the VIP toast once the looper runs.
        item.reapply(app, row);
        rows.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开通VIP才能使用本功能！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowClickNeedsVip() {
        // setUp cleared "isVip", so the provider shows the VIP toast and starts no activity.
        new WidgetProvider().onReceive(app, click("pkg.a"));
        assertEquals("开通VIP才能使用本功能！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void vipRowClickUnlocksAndFlipsTheLock() {
        // VIP on, "is_lock" off, the Z pattern saved and usage access allowed: the state in which
        // the row click is expected to reach the gesture unlock screen.
        SPUtils.getInstance().put("isVip", true);
        SPUtils.getInstance().put("is_lock", false);
        new LockPatternUtils(app).saveLockPattern(Arrays.asList(cells(Z)));
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Both A and B are added with true; after factory() reloads, position 0 is A and position
        // 1 is B.
        manager.addWidgetCommApplication("pkg.a", true);
        manager.addWidgetCommApplication("pkg.b", true);
        factory();

        new WidgetProvider().onReceive(app, click("pkg.a"));
        // Each screen is built by hand from the intent the previous one started: the splash, then
        // GestureSelfUnlockActivity, where drawing Z unlocks.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashAppLockActivity.class.getName(), splash.getComponent().getClassName());
        Intent unlock = shadowOf(Robolectric.buildActivity(SplashAppLockActivity.class, splash).setup().get())
                .getNextStartedActivity();
        GestureSelfUnlockActivity lock = Robolectric.buildActivity(GestureSelfUnlockActivity.class, unlock).setup().get();
        draw((LockPatternView) lock.findViewById(R.id.unlock_lock_view), Z);

        // Only A becomes locked, both in the database and in the factory's shared list, and the
        // unlock screen finishes.
        assertTrue(manager.isLockedPackageName("pkg.a"));
        assertFalse(manager.isLockedPackageName("pkg.b"));
        assertTrue(MyRemoteViewsFactory.commLockInfos.get(0).isLocked());
        assertFalse(MyRemoteViewsFactory.commLockInfos.get(1).isLocked());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void removingTheLastWidgetClearsEveryFlag() {
        // A and C are added and ENABLED sets KEY_ADD_WIDGET; DISABLED must then empty the widget
        // app list and clear the flag.
        manager.addWidgetCommApplication("pkg.a", true);
        manager.addWidgetCommApplication("pkg.c", true);
        new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(SPUtils.getInstance().getBoolean(Contants.KEY_ADD_WIDGET));

        new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(manager.getAddWidgetAppInfo().isEmpty());
        assertFalse(SPUtils.getInstance().getBoolean(Contants.KEY_ADD_WIDGET));
    }
}
