/*
 * Drives the three unlock screens under Robolectric against a pattern saved in setUp, checking
 * that only the right pattern or number lets the user through. setUp clears preferences, stores
 * the Z pattern through LockPatternUtils and marks a password as already created with locking off.
 * Each test then draws on the real LockPatternView or types into the number field. It reads back
 * the tip text, the next started intent, the finishing flag and the activity result. AppServer is
 * started before each test and stopped after it.
 */
package com.sm.applock.activity.lock;

import static com.sm.applock.activity.pwd.PasswordTest.Z;
import static com.sm.applock.activity.pwd.PasswordTest.cells;
import static com.sm.applock.activity.pwd.PasswordTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.activity.HomeActivity;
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

import java.util.Arrays;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Package name that every lock intent carries as the app to unlock; the pattern test also
     * locks it through CommLockInfoManager.
     */
    private static final String PKG = "com.example.locked";
    private Context app;

    @Before
    public void setUp() {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // Cleared first so values left by an earlier test cannot change which screen opens or what
        // counts as the password.
        SPUtils.getInstance().clear();
        new LockPatternUtils(app).saveLockPattern(Arrays.asList(cells(Z)));
        // With this flag set, the self-unlock screen starts no other activity on launch, as the
        // first test asserts.
        SPUtils.getInstance().put("SP_CREATE_PWD_SUCCESS", true);
        SPUtils.getInstance().put("is_lock", false);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void laterStartAsksForThePattern() {
        // setupActivity runs create, start and resume, so any redirect the screen makes on launch
        // would already be queued here.
        GestureSelfUnlockActivity activity = Robolectric.setupActivity(GestureSelfUnlockActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
        LockPatternView view = activity.findViewById(R.id.unlock_lock_view);
        // Four dots that are not Z: long enough to pass the length rule, so the failure comes from
        // the mismatch.
        draw(view, 0, 1, 2, 5);
        assertEquals("图案不匹配,请重试", ((TextView) activity.findViewById(R.id.lock_tip)).getText().toString());
        // A wrong pattern starts nothing, so the user stays on the lock screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        draw(view, Z);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the intent the lock screens read, holding the package to unlock and a lock_from
     * value; the tests pass lock_from_finish for the pattern screen and lock_from_only_close for
     * the number screen.
     */
    private Intent lockIntent(Class<? extends Activity> screen, String from) {
        return new Intent(app, screen).putExtra("lock_package_name", PKG).putExtra("lock_from", from);
    }

    @Test
    public void patternUnlocksOnlyOnMatchAndBackGoesHome() {
        CommLockInfoManager manager = new CommLockInfoManager(app);
        // Locked first, so isUnLockThisApp starts false and can only turn true through the right
        // drawing.
        manager.lockCommApplication(PKG);

        GestureUnlockActivity wrong = Robolectric.buildActivity(GestureUnlockActivity.class,
                lockIntent(GestureUnlockActivity.class, "lock_from_finish")).setup().get();
        draw((LockPatternView) wrong.findViewById(R.id.unlock_lock_view), 0, 1, 2, 5);
        assertEquals("图案不匹配,请重试", ((TextView) wrong.findViewById(R.id.lock_tip)).getText().toString());
        assertFalse(manager.isUnLockThisApp(PKG));
        // Back on a lock screen starts the launcher (an intent with the HOME category) and
        // finishes, instead of returning to the locked app.
        wrong.onBackPressed();
        Intent home = shadowOf(wrong).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(wrong.isFinishing());

        // A second, fresh activity is built because the first one is already finishing.
        GestureUnlockActivity right = Robolectric.buildActivity(GestureUnlockActivity.class,
                lockIntent(GestureUnlockActivity.class, "lock_from_finish")).setup().get();
        draw((LockPatternView) right.findViewById(R.id.unlock_lock_view), Z);
        assertTrue(right.isFinishing());
        assertTrue(manager.isUnLockThisApp(PKG));
    }

    @Test
    public void numberCheckReturnsOkOnlyForTheRightPassword() {
        // The password is stored as a SHA-256 hex string, so the screen only matches if it hashes
        // the typed digits the same way.
        SPUtils.getInstance().put(Contants.KEY_PWD, EncryptUtils.encryptSHA256ToString("2580"));
        GestureUnlockNumberActivity activity = Robolectric.buildActivity(GestureUnlockNumberActivity.class,
                lockIntent(GestureUnlockNumberActivity.class, "lock_from_only_close")).setup().get();
        EditText input = activity.findViewById(R.id.et_unlock_number);
        input.setText("0000");
        activity.findViewById(R.id.bt_unlock_number).performClick();
        assertEquals("密码错误,请重试", ((TextView) activity.findViewById(R.id.lock_tip)).getText().toString());
        assertFalse(activity.isFinishing());
        // After a wrong password the result stays at the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        input.setText("2580");
        activity.findViewById(R.id.bt_unlock_number).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_OK tells the caller that started this screen for a result that the password
        // matched.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
