/*
 * Robolectric tests of the settings screens: the delay wheel, the VIP-only switches, the reactions
 * to a wrong pattern, the launcher icon choice, the secret question and the accessibility service
 * notification. The reactions are a front-camera snapshot and a disguise dialog. Every test starts
 * from cleared preferences. An Events subscriber on the default EventBus records each String
 * event, so a test can see that a screen asked for the VIP tab. Touch input is faked: drag scrolls
 * a picker wheel, and wrongPattern draws across the lock view's 3×3 grid.
 */
package com.sm.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.sm.applock.R;
import com.sm.applock.Service.AccessService;
import com.sm.applock.SplashAppLockActivity;
import com.sm.applock.activity.lock.GestureSelfUnlockActivity;
import com.sm.applock.view.PickerView;
import com.sm.applock.view.TipPretentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * EventBus needs subscriber methods to be public. Any String posted to the default bus lands
     * in seen.
     */
    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        SPUtils.getInstance().clear(true);
        // Registered before each test and unregistered after it, so the global bus never holds a
        // subscriber from an earlier test.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private static void idle() {
        // Runs main looper work due within the next 100 ms, such as layout and posted tasks,
        // before views are measured or checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends a down, a move by dy and an up, all within 20 ms, from the centre of the view. A
     * negative dy drags upward.
     */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void delayPickedOnWheelIsStoredInMillisecondsAndShownAgain() {
        DelaySetActivity activity = Robolectric.setupActivity(DelaySetActivity.class);
        activity.findViewById(R.id.rl_delay_time).performClick();
        idle();
        PickerView hour = activity.findViewById(R.id.mHour);
        PickerView minute = activity.findViewById(R.id.mMinute);
        // One item step is taken as a fifth of the wheel's height. It is positive only once layout
        // has given the view a size.
        float step = hour.getHeight() / 5f;
        assertTrue(step > 0);
        drag(hour, -step);           // 0小时 -> 1小时
        drag(minute, -30 * step);    // 0分 -> 30分
        activity.findViewById(R.id.tv_ok).performClick();

        // One hour and 30 minutes is 90 × 60 000 = 5 400 000 ms.
        assertEquals(5400000L, SPUtils.getInstance().getLong("SP_DELAY_TIME"));
        assertEquals("1小时30分", ((TextView) activity.findViewById(R.id.tv_delay_time)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pickview).getVisibility());

        activity.finish();
        // A fresh screen reads the stored milliseconds back and formats them the same way.
        DelaySetActivity again = Robolectric.setupActivity(DelaySetActivity.class);
        assertEquals("1小时30分", ((TextView) again.findViewById(R.id.tv_delay_time)).getText().toString());
        assertEquals(5400000L, SPUtils.getInstance().getLong("SP_DELAY_TIME"));
    }

    @Test
    public void nonVipTickIsRefusedAndLeadsToVipTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The three arrays are parallel: the screen, its checkbox id and the preference key the
        // tick would set.
        Class<?>[] screens = {DelaySetActivity.class, SnapSetActivity.class, TipSetActivity.class};
        int[] boxes = {R.id.checkbox_delay, R.id.checkbox_snap, R.id.checkbox};
        String[] keys = {"delay", "snap", "tip"};
        for (int i = 0; i < screens.length; i++) {
            // Cleared on each pass, so a buyVip event can only come from the screen under test.
            events.seen.clear();
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screens[i]);
            CheckBox box = activity.findViewById(boxes[i]);
            // isVip is not stored after the clear. The tick is then undone, nothing is saved, the
            // screen finishes and it posts "buyVip".
            box.performClick();
            assertFalse(keys[i], box.isChecked());
            assertFalse(keys[i], SPUtils.getInstance().getBoolean(keys[i]));
            assertTrue(keys[i], activity.isFinishing());
            assertTrue(keys[i], events.seen.contains("buyVip"));
        }
    }

    /** Draws the 4-dot pattern top-left, top, top-right, middle-right on the lock screen; no pattern is stored. */
    private GestureSelfUnlockActivity wrongPattern() {
        // VIP is stored here, as the snap and tip options the callers turn on need it.
        SPUtils.getInstance().put("isVip", true);
        SPUtils.getInstance().put("is_lock", false);
        GestureSelfUnlockActivity activity = Robolectric.setupActivity(GestureSelfUnlockActivity.class);
        idle();
        View view = activity.findViewById(R.id.unlock_lock_view);
        // The grid fills the padded content area. Each cell is a third of its smaller side, and
        // the grid is centred in the leftover space. Example: with no padding and 900×1200
        // content, cell = 300, left = 0 and top = 150.
        float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float cell = Math.min(w, h) / 3;
        float left = view.getPaddingLeft() + (w - 3 * cell) / 2, top = view.getPaddingTop() + (h - 3 * cell) / 2;
        // Each dot is {row, column}. x comes from the column and y from the row, each at the cell
        // centre (+0.5).
        int[][] dots = {{0, 0}, {0, 1}, {0, 2}, {1, 2}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
                    left + cell * (dots[i][1] + 0.5f), top + cell * (dots[i][0] + 0.5f), 0));
        }
        // The finger lifts at column 2.5, row 1.5, the centre of the last dot (middle right).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP,
                left + cell * 2.5f, top + cell * 1.5f, 0));
        return activity;
    }

    @Test
    public void wrongPatternWithSnapOnTakesPictureThatTheListShows() {
        // Before any snapshot exists, the list screen shows its empty view.
        SnapListActivity empty = Robolectric.setupActivity(SnapListActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());

        SPUtils.getInstance().put("snap", true);
        GestureSelfUnlockActivity lock = wrongPattern();
        // A wrong pattern with snap on starts SnapActivity. That intent is then used to build the
        // activity.
        Intent started = shadowOf(lock).getNextStartedActivity();
        assertEquals(SnapActivity.class.getName(), started.getComponent().getClassName());

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera is registered at id 0, so the activity can open it, take the picture and
        // finish.
        ShadowCamera.addCameraInfo(0, front);
        SnapActivity snap = Robolectric.buildActivity(SnapActivity.class, started).setup().get();
        assertTrue(snap.isFinishing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The picture is saved in the snap folder of the app's files directory. Its name is a
        // millisecond timestamp plus ".jpg", which the list shows formatted by
        // TimeUtils.millis2String.
        String[] saved = new File(snap.getFilesDir(), "snap").list();
        assertEquals(1, saved.length);

        SnapListActivity list = Robolectric.setupActivity(SnapListActivity.class);
        idle();
        RecyclerView rv = list.findViewById(R.id.rv_snap);
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(TimeUtils.millis2String(Long.parseLong(saved[0].replace(".jpg", ""))),
                ((TextView) rv.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void wrongPatternWithTipOnShowsDisguise() {
        SPUtils.getInstance().put("tip", true);
        GestureSelfUnlockActivity lock = wrongPattern();
        // With tip on, a wrong pattern keeps the lock screen open behind a TipPretentDialog. The
        // dialog's positive button then finishes it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipPretentDialog);
        TipPretentDialog dialog = (TipPretentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(lock.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void choosingCalendarIconEnablesThatEntryAlone() {
        ImagePretentActivity activity = Robolectric.setupActivity(ImagePretentActivity.class);
        activity.findViewById(R.id.ll_calendar).performClick();
        PackageManager pm = activity.getPackageManager();
        // Picking the calendar icon enables only the alias at index 1 and disables the other
        // three. SP_ICON then holds 1, the same position.
        String[] aliases = {"com.sm.applock.SplashAppLockActivity", "com.sm.applock.SplashActivityCalendar",
                "com.sm.applock.SplashActivityCal", "com.sm.applock.SplashActivityClock"};
        for (int i = 0; i < aliases.length; i++) {
            int state = pm.getComponentEnabledSetting(new ComponentName(activity, aliases[i]));
            assertEquals(aliases[i], i == 1 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state);
        }
        assertEquals(1, SPUtils.getInstance().getInt("SP_ICON"));
    }

    /**
     * Fills in the answer and presses OK; the same steps set a new answer or check a stored one.
     */
    private static void answer(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_answer)).setText(text);
        activity.findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void secretQuestionIsSetThenAnsweredRightAndWrong() {
        // With no question stored, the screen saves the typed question and answer. The answer is
        // not stored as its plain text.
        SecretGuardActivity set = Robolectric.setupActivity(SecretGuardActivity.class);
        ((EditText) set.findViewById(R.id.et_question)).setText("我的小学");
        answer(set, "实验小学");
        assertTrue(set.isFinishing());
        assertEquals("我的小学", SPStaticUtils.getString("secret_question"));
        assertNotEquals("实验小学", SPStaticUtils.getString("secret_answer"));

        // Once a question is stored, the same screen shows it and checks answers. A wrong one
        // toasts and stays; the right one returns RESULT_OK and finishes.
        SecretGuardActivity check = Robolectric.setupActivity(SecretGuardActivity.class);
        assertEquals("我的小学", ((TextView) check.findViewById(R.id.tv_question)).getText().toString());
        answer(check, "别的小学");
        assertEquals("答案错误", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        answer(check, "实验小学");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
    }

    @Test
    public void accessServiceNotificationIsPostedOnStart() {
        // Starting the service posts exactly one notification, and tapping it opens the splash
        // screen.
        AccessService service = Robolectric.buildService(AccessService.class).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashAppLockActivity.class.getName(), tap.getComponent().getClassName());
    }
}
