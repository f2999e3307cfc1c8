/*
 * Process-wide singleton around the default SharedPreferences. init must run before any get or
 * put, or those calls throw NullPointerException on the null mPref. Each write goes through
 * commit, which is synchronous. Static helpers also keep a lock-screen switch as a marker file in
 * the internal cache directory, where the file's absence means the lock view is on.
 */
package com.sm.applock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class SpUtil {
    private SharedPreferences mPref;
    private Context mContext;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SpUtil mInstance;

    private SpUtil() {

    }

    /**
     * The lock is taken only while the instance is still null, and the second check stops two
     * racing threads from both creating one.
     */
    public static SpUtil getInstance() {
        if (mInstance == null) {
            synchronized (SpUtil.class) {
                if (mInstance == null) {
                    mInstance = new SpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the first non-null context is kept, and once mPref is set, later calls leave it
     * unchanged.
     */
    public void init(Context c) {
        if (mContext == null) {
            mContext = c;
        }
        if (mPref == null) {
            mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPref.getBoolean(key, def);
    }

    public String getString(String key) {
        return mPref.getString(key, "");
    }

    public String getString(String key, String def) {
        return mPref.getString(key, def);
    }

    public long getLong(String key) {
        return mPref.getLong(key, 0L);
    }

    /**
     * The int default is widened to long.
     */
    public long getLong(String key, int def) {
        return mPref.getLong(key, def);
    }

    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    /**
     * Reads an int but returns it widened to long.
     */
    public long getInt(String key, int def) {
        return mPref.getInt(key, def);
    }

    public boolean contains(String key) {
        return mPref.contains(key);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.clear();
        editor.commit();
    }

    /* ============================锁屏界面开关标记文件========================================*/
    private static File lockFile = new File(PathUtils.getInternalAppCachePath(), "open.lock");

    /**
     * Returns true when the marker file is absent, so the lock view starts on before either method
     * below has run.
     */
    public static boolean isOpenLockView() {
        return !FileUtils.isFileExists(lockFile);
    }

    /**
     * Deleting the marker turns the lock view on.
     */
    public static void openLockView() {
        FileUtils.delete(lockFile);
    }

    public static void cleanLockView() {
        // Writing an empty marker file turns the lock view off.
        FileIOUtils.writeFileFromString(lockFile, "");
    }
}
