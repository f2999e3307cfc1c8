/*
 * Robolectric tests of LockService, which starts the lock screen when a locked package comes to
 * the front. Each test starts from cleared preferences, with the chat package locked through
 * CommLockInfoManager. The first test drives the started service through a usage event and the
 * main looper. The other tests call checkForeground directly with a package and a time in
 * milliseconds. The order of those calls and their rising times stand for the user moving between
 * apps.
 */
package com.sm.applock.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.activity.lock.GestureUnlockActivity;
import com.sm.applock.db.CommLockInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private CommLockInfoManager manager;

    @Before
    public void setUp() {
        // Committing synchronously wipes the locks, unlocks and delay settings of the previous
        // test before the manager is built.
        SPUtils.getInstance().clear(true);
        manager = new CommLockInfoManager(app);
        manager.lockCommApplication(CHAT);
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call checks one launch.
     */
    private void assertLockScreenFor(String pkg) {
        Intent lock = shadowApp.getNextStartedActivity();
        assertNotNull("no lock screen", lock);
        assertEquals(GestureUnlockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(pkg, lock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", lock.getStringExtra("lock_from"));
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void lockedAppInFrontOpensItsLockScreen() {
        // The service is started, not only created, and it must have posted a foreground
        // notification.
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        // The shadow UsageStatsManager gets a foreground event for the chat package stamped now.
        // Idling the main looper for 400 ms lets the service's posted work within that time run
        // and see it.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(CHAT, System.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertLockScreenFor(CHAT);
        controller.destroy();
    }

    @Test
    public void unlockedAppLocksAgainOnceLeft() {
        LockService service = Robolectric.buildService(LockService.class).create().get();
        // The timestamps are arbitrary milliseconds that only need to rise from call to call.
        service.checkForeground(CHAT, 1000);
        assertLockScreenFor(CHAT);

        // The lock screen (this app) comes up and the right password unlocks the app behind it.
        service.checkForeground(app.getPackageName(), 1100);
        // The unlock is recorded in the manager, so the service's next check of the chat package
        // starts nothing.
        manager.unlockCommApplication(CHAT);
        service.checkForeground(CHAT, 1200);
        assertNull(shadowApp.getNextStartedActivity());

        // Moving to another package clears the unlock, so returning at 1400 brings the lock screen
        // back.
        service.checkForeground("com.android.launcher", 1300);
        assertFalse(manager.isUnLockThisApp(CHAT));
        service.checkForeground(CHAT, 1400);
        assertLockScreenFor(CHAT);
    }

    @Test
    public void withDelayOnTheLockReturnsOnlyAfterTheDelay() {
        // The delay option is turned on together with the VIP flag, with a delay of 60 000 ms.
        SPUtils.getInstance().put("isVip", true);
        SPUtils.getInstance().put("delay", true);
        SPUtils.getInstance().put("SP_DELAY_TIME", 60_000L);
        LockService service = Robolectric.buildService(LockService.class).create().get();
        manager.unlockCommApplication(CHAT);
        service.checkForeground(CHAT, 1000);

        // Chat is left at 2000. At 30 000 only 28 000 of the 60 000 ms have passed, so it stays
        // unlocked. At 62 000 exactly 60 000 ms have passed, and the unlock is gone.
        service.checkForeground("com.android.launcher", 2000);
        service.checkForeground("com.example.notes", 30_000);
        assertTrue(manager.isUnLockThisApp(CHAT));
        service.checkForeground("com.android.launcher", 62_000);
        assertFalse(manager.isUnLockThisApp(CHAT));
    }
}
