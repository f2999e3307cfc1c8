/*
 * Keeps the task center's key-value data in its own private SharedPreferences file. The typed put
 * or get is chosen from the runtime class of the value or the default. Writes go through apply, so
 * the disk write happens in the background while reads in the same process already see the new
 * value.
 */
package com.jalbedor.sm_fl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The task center's own preferences file; values are stored by their type.
 */
public class SPUtil {

    private static final String FILE_NAME = "sm_fl";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including null, is stored as its string form, so a Double 1.5
            // becomes "1.5" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The default decides which getter runs, so it must match the type the key was stored as. A
     * mismatch throws ClassCastException.
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = sp(context);
        if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A default of another non-String type, such as a Double, fails this cast.
        return sp.getString(key, (String) defValue);
    }
}
