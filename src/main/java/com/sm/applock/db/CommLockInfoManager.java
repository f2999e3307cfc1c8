/*
 * Persists the lock list and the single user row in the SQLite database applock.db, which has two
 * tables: comm_lock_info, keyed by package name with 0/1 integer flag columns, and user_info,
 * which has no key. Every instance shares one process-wide DbHelper, which is rebuilt only when
 * the application context differs. saveCommLockInfos seeds and renames rows from a scan. The flag
 * methods then read or write single columns by package name through the private update and flag
 * helpers, and query turns rows back into CommLockInfo objects. A missing row reads as false for
 * every flag.
 */
package com.sm.applock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sm.applock.bean.CommLockInfo;
import com.sm.applock.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the lock state of every listed app and the signed-in user's row.
 */
public class CommLockInfoManager {
    private static final String TABLE_APP = "comm_lock_info";
    private static final String TABLE_USER = "user_info";
    private static final String PKG = "package_name";
    private static final String NAME = "app_name";
    private static final String LOCKED = "is_locked";
    private static final String SET_UNLOCK = "is_set_unlock";
    private static final String SYS = "is_sys_app";
    private static final String WIDGET = "is_add_widget";
    private static final String WHERE_PKG = PKG + "=?";

    /** One helper per process (one connection pool), so the loader thread and the UI share it. */
    private static DbHelper sHelper;
    private final DbHelper mHelper;

    /**
     * Only the application context is kept, so the shared helper holds no activity; the check and
     * the assignment run under the class lock, so two threads building managers at once get the
     * same helper.
     */
    public CommLockInfoManager(Context context) {
        Context app = context.getApplicationContext();
        synchronized (CommLockInfoManager.class) {
            // A new helper is built only on first use or when a different application context
            // arrives; otherwise the existing one is reused.
            if (sHelper == null || sHelper.context != app) {
                sHelper = new DbHelper(app);
            }
            mHelper = sHelper;
        }
    }

    /** Adds the apps not stored yet and refreshes the names of the others; lock flags stay. */
    public void saveCommLockInfos(List<CommLockInfo> infos) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // All rows go into one transaction, so a scan of many apps commits once; if an exception
        // escapes, setTransactionSuccessful is skipped and endTransaction rolls everything back.
        db.beginTransaction();
        try {
            for (CommLockInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put(NAME, info.getAppName());
                values.put(SYS, info.isSysApp() ? 1 : 0);
                // The update runs first, so a stored package only gets its name and system flag
                // refreshed: an app with is_locked 1 still has 1 after a rescan. Only when the
                // update affects 0 rows is the key added and the row inserted, with every other
                // flag at its default of 0.
                if (db.update(TABLE_APP, values, WHERE_PKG, new String[]{info.getPackageName()}) == 0) {
                    values.put(PKG, info.getPackageName());
                    db.insert(TABLE_APP, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null selection returns every row, in the table's own order, since no ORDER BY is given.
     */
    public List<CommLockInfo> getAllCommLockInfos() {
        return query(null, null);
    }

    /**
     * Only the rows whose widget column is stored as 1.
     */
    public List<CommLockInfo> getAddWidgetAppInfo() {
        return query(WIDGET + "=?", new String[]{"1"});
    }

    /** The user locks the app. */
    public void lockCommApplication(String pkg) {
        // ensureRow creates a bare row for a package that no scan has saved yet; without it the
        // update would match no row and the lock would not be recorded.
        ensureRow(pkg);
        update(pkg, LOCKED, true);
    }

    /** The lock is in force again: the app is no longer unlocked this time. */
    public void setLockCommApplication(String pkg) {
        // Because of ensureRow, calling this for an unknown package leaves a row with every flag
        // at 0.
        ensureRow(pkg);
        update(pkg, SET_UNLOCK, false);
    }

    /** The user takes the lock off the app. */
    public void removeLockCommApplication(String pkg) {
        // There is no ensureRow here; for a package without a row the update changes nothing,
        // which already reads as not locked because flag treats a missing row as false.
        update(pkg, LOCKED, false);
    }

    /** Unlocked this time, until the user leaves the app. */
    public void unlockCommApplication(String pkg) {
        // A package without a row stays without one, so isUnLockThisApp keeps returning false for
        // it.
        update(pkg, SET_UNLOCK, true);
    }

    /**
     * Writes the same column as unlockCommApplication and setLockCommApplication, with the value
     * chosen by the caller, and creates no row.
     */
    public void setIsUnLockThisApp(String pkg, boolean unlocked) {
        update(pkg, SET_UNLOCK, unlocked);
    }

    public boolean isUnLockThisApp(String pkg) {
        return flag(pkg, SET_UNLOCK);
    }

    /** Turns the lock of the app over (on becomes off and off becomes on). */
    public void updateLockStatus(String pkg) {
        ContentValues values = new ContentValues();
        // The new value comes from a read taken before the write: a locked app (1) becomes 0, and
        // an unlocked one becomes 1; for a missing row the write matches nothing and no row is
        // created.
        values.put(LOCKED, !isLockedPackageName(pkg) ? 1 : 0);
        // Either way the unlock for this visit is reset, so a newly locked app asks again and a
        // newly unlocked app keeps no leftover flag.
        values.put(SET_UNLOCK, 0);
        mHelper.getWritableDatabase().update(TABLE_APP, values, WHERE_PKG, new String[]{pkg});
    }

    public boolean isLockedPackageName(String pkg) {
        return flag(pkg, LOCKED);
    }

    public void addWidgetCommApplication(String pkg, boolean add) {
        update(pkg, WIDGET, add);
    }

    /**
     * Identical to addWidgetCommApplication: both set the widget flag and neither creates a
     * missing row.
     */
    public void updateisAddWidgetStatus(String pkg, boolean add) {
        update(pkg, WIDGET, add);
    }

    /** Keeps one user row: the new one replaces any older one. */
    public void insertUserInfo(UserInfo userInfo) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // user_info has no key, so deleting every row first is what keeps a single user in the
        // table.
        db.delete(TABLE_USER, null, null);
        ContentValues values = new ContentValues();
        values.put("token", userInfo.getToken());
        values.put("nickname", userInfo.getNickname());
        values.put("headimgurl", userInfo.getHeadimgurl());
        db.insert(TABLE_USER, null, values);
    }

    /** The stored user, or null. */
    public UserInfo getUserInfos() {
        Cursor c = mHelper.getReadableDatabase().query(TABLE_USER,
                new String[]{"token", "nickname", "headimgurl"}, null, null, null, null, null);
        try {
            // An empty table means no user is stored; otherwise only the first row is read, which
            // insertUserInfo keeps as the only one.
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo userInfo = new UserInfo(c.getString(0));
            userInfo.setNickname(c.getString(1));
            userInfo.setHeadimgurl(c.getString(2));
            return userInfo;
        } finally {
            // The cursor is closed in finally, including on the early return for an empty table.
            c.close();
        }
    }

    public void deleteUserInfos() {
        mHelper.getWritableDatabase().delete(TABLE_USER, null, null);
    }

    /**
     * CONFLICT_IGNORE leaves an existing row and its flags untouched; for a new package it adds a
     * row with a null name and every flag at its default of 0.
     */
    private void ensureRow(String pkg) {
        ContentValues values = new ContentValues();
        values.put(PKG, pkg);
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE_APP, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Booleans are stored as 1 or 0, and the match is on the primary key, so at most one row
     * changes and none changes for an unknown package.
     */
    private void update(String pkg, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        mHelper.getWritableDatabase().update(TABLE_APP, values, WHERE_PKG, new String[]{pkg});
    }

    private boolean flag(String pkg, String column) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE_APP, new String[]{column}, WHERE_PKG,
                new String[]{pkg}, null, null, null);
        try {
            // True only when the row exists and the column holds exactly 1; a missing row or a 0
            // both give false.
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }

    /**
     * The column order in this projection fixes the indexes read below (index 3 is is_locked, for
     * example), so the two must change together.
     */
    private List<CommLockInfo> query(String selection, String[] args) {
        List<CommLockInfo> list = new ArrayList<>();
        Cursor c = mHelper.getReadableDatabase().query(TABLE_APP,
                new String[]{PKG, NAME, SYS, LOCKED, SET_UNLOCK, WIDGET}, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                CommLockInfo info = new CommLockInfo(c.getString(0), c.getString(1), c.getInt(2) == 1);
                info.setLocked(c.getInt(3) == 1);
                info.setSetUnLock(c.getInt(4) == 1);
                info.setAddWidget(c.getInt(5) == 1);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        final Context context;

        DbHelper(Context context) {
            // Database version 1, and onUpgrade does nothing, so the tables stay as onCreate first
            // made them.
            super(context, "applock.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The package name is the primary key, which both the update-then-insert in
            // saveCommLockInfos and the CONFLICT_IGNORE in ensureRow rely on; the four flags
            // default to 0, so rows added without them read as false.
            db.execSQL("CREATE TABLE " + TABLE_APP + " (" + PKG + " TEXT PRIMARY KEY, " + NAME + " TEXT, "
                    + SYS + " INTEGER DEFAULT 0, " + LOCKED + " INTEGER DEFAULT 0, "
                    + SET_UNLOCK + " INTEGER DEFAULT 0, " + WIDGET + " INTEGER DEFAULT 0)");
            // There is no primary key, so keeping a single row depends on insertUserInfo deleting
            // first.
            db.execSQL("CREATE TABLE " + TABLE_USER + " (token TEXT, nickname TEXT, headimgurl TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
