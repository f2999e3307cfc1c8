/*
 * Covers first-time password setup: the splash to self-unlock to create-pattern hand-off, a second
 * drawing that does not match the first, and the number password screen. It also shares the Z
 * pattern and the draw and cells helpers with LockScreenTest. Those helpers turn the same dot
 * indices into touch events on a LockPatternView and into the Cell lists that LockPatternUtils
 * saves and checks. Each test starts with cleared preferences and a running AppServer.
 */
package com.sm.applock.activity.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.SplashAppLockActivity;
import com.sm.applock.activity.HomeActivity;
import com.sm.applock.activity.lock.GestureSelfUnlockActivity;
import com.sm.applock.utils.Contants;
import com.sm.applock.utils.LockPatternUtils;
import com.sm.applock.view.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /** The "Z" pattern: top row, diagonal, bottom row (dot indices). */
    public static final int[] Z = {0, 1, 2, 4, 6, 7, 8};

    @Before
    public void setUp() {
        // SPUtils keeps its store in a static map, so values would outlive a test
        SPUtils.getInstance().clear();
        AppServer.start();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** Draws dots (indices 0-8) on the real view with touch events. */
    public static void draw(LockPatternView view, int... dots) {
        // Drains pending main-looper tasks so work posted earlier is done before the new gesture
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A view that never got a layout pass has width 0, and every dot would fall on the same
        // point; a 300x300 layout gives cells of 100 px.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        // The 3x3 grid is a square on the smaller side, centred in the view. For example, at
        // 300x300 the size is 100 and left and top are 0, so dot 5 (row 1, column 2) is touched at
        // (250, 150).
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - 3 * size) / 2;
        float top = (view.getHeight() - 3 * size) / 2;
        // All events share the down time t and get rising event times t+i, so the view sees one
        // ordered gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = left + (dots[i] % 3 + 0.5f) * size;
            float y = top + (dots[i] / 3 + 0.5f) * size;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            // The UP at the last dot, one millisecond later, ends the gesture so the view reports
            // the finished pattern.
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Drains the work the pattern listener posted, such as tip updates or started activities,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps dot indices to Cells as row = index / 3 and column = index % 3, so 5 becomes Cell.of(1,
     * 2). This is the same numbering draw uses, so cells(Z) equals what draw(view, Z) enters.
     */
    public static LockPatternView.Cell[] cells(int... dots) {
        LockPatternView.Cell[] cells = new LockPatternView.Cell[dots.length];
        for (int i = 0; i < dots.length; i++) {
            cells[i] = LockPatternView.Cell.of(dots[i] / 3, dots[i] % 3);
        }
        return cells;
    }

    @Test
    public void firstStartCreatesPatternAndOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        // Usage-stats access is set to allowed for this app's uid before the splash runs; the test
        // then expects the splash to go straight to the self-unlock screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        SplashAppLockActivity splash = Robolectric.setupActivity(SplashAppLockActivity.class);
        Intent self = shadowOf(splash).getNextStartedActivity();
        assertEquals(GestureSelfUnlockActivity.class.getName(), self.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash sent, reproducing the real hand-off; with no password
        // created yet, this screen forwards to CreatePwdActivity.
        GestureSelfUnlockActivity lock = Robolectric.buildActivity(GestureSelfUnlockActivity.class, self).setup().get();
        Intent create = shadowOf(lock).getNextStartedActivity();
        assertEquals(CreatePwdActivity.class.getName(), create.getComponent().getClassName());

        CreatePwdActivity activity = Robolectric.buildActivity(CreatePwdActivity.class, create).setup().get();
        LockPatternView view = activity.findViewById(R.id.create_lock_view);
        TextView tip = activity.findViewById(R.id.create_tip);
        // Three dots is below the four-dot minimum and gets the length tip; the Z that follows is
        // the first valid drawing, and the tip then asks for a confirming one.
        draw(view, 0, 1, 2);
        assertEquals("至少连接4个点,请重新绘制", tip.getText().toString());
        draw(view, Z);
        assertEquals("再次绘制图案确认", tip.getText().toString());
        draw(view, Z);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Reading is_lock with a default of true means the check only passes if false was actually
        // written.
        assertTrue(SPUtils.getInstance().getBoolean("SP_CREATE_PWD_SUCCESS"));
        assertFalse(SPUtils.getInstance().getBoolean("is_lock", true));
        assertTrue(new LockPatternUtils(activity).checkPattern(Arrays.asList(cells(Z))));
    }

    @Test
    public void mismatchRestartsAndMyTabCreationJustReturns() {
        // The page extra MyFragment marks creation started from the My tab; on success this path
        // finishes without starting HomeActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePwdActivity.class)
                .putExtra("page", "MyFragment");
        CreatePwdActivity activity = Robolectric.buildActivity(CreatePwdActivity.class, intent).setup().get();
        LockPatternView view = activity.findViewById(R.id.create_lock_view);
        TextView tip = activity.findViewById(R.id.create_tip);
        draw(view, Z);
        // Differs from the Z drawn just before, so the mismatch tip shows and no success flag is
        // written.
        draw(view, 0, 3, 6, 7);
        assertEquals("与第一次绘制的图案不一致,请重新绘制", tip.getText().toString());
        assertFalse(SPUtils.getInstance().getBoolean("SP_CREATE_PWD_SUCCESS"));

        // the mismatch dropped the first drawing: the next one is a new first one
        draw(view, 0, 3, 6, 7);
        // The mismatch dropped the Z, so this drawing is a new first one: the screen stays open
        // until the next drawing confirms it.
        assertFalse(activity.isFinishing());
        draw(view, 0, 3, 6, 7);
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Only the confirmed pattern is saved; the Z from before the mismatch is not.
        assertTrue(new LockPatternUtils(activity).checkPattern(Arrays.asList(cells(0, 3, 6, 7))));
        assertFalse(new LockPatternUtils(activity).checkPattern(Arrays.asList(cells(Z))));
    }

    @Test
    public void numberPasswordIsSetTwiceAndStoredHashed() {
        NumberPwdActivity activity = Robolectric.setupActivity(NumberPwdActivity.class);
        EditText input = activity.findViewById(R.id.et_number_pwd);
        TextView tip = activity.findViewById(R.id.number_tip);
        // Three digits breaks the 4 to 6 digit rule shown in the tip.
        input.setText("123");
        activity.findViewById(R.id.bt_number_ok).performClick();
        assertEquals("请输入4-6位数字密码", tip.getText().toString());
        input.setText("1234");
        activity.findViewById(R.id.bt_number_ok).performClick();
        // The confirmation differs from the first entry, so the mismatch tip shows and KEY_PWD
        // stays unset, read back as an empty string.
        input.setText("4321");
        activity.findViewById(R.id.bt_number_ok).performClick();
        assertEquals("两次输入的密码不一致,请重新输入", tip.getText().toString());
        assertEquals("", SPUtils.getInstance().getString(Contants.KEY_PWD));

        input.setText("1234");
        activity.findViewById(R.id.bt_number_ok).performClick();
        input.setText("1234");
        activity.findViewById(R.id.bt_number_ok).performClick();
        assertTrue(activity.isFinishing());
        String stored = SPUtils.getInstance().getString(Contants.KEY_PWD);
        assertFalse(stored.isEmpty());
        // The stored value is neither empty nor the raw digits; LockScreenTest stores a SHA-256
        // string under the same key.
        assertNotEquals("1234", stored);
    }
}
