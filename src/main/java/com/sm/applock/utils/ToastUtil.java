/*
 * Shows a short toast from the application context, so no Activity is needed.
 */
package com.sm.applock.utils;

import android.widget.Toast;

import com.sm.applock.LockApplication;

public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(LockApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
