/*
 * patternToString turns the cells into their index string, which saveLockPattern and checkPattern
 * both hash with SHA-256 in the default SPUtils preferences, so a check passes only for the exact
 * sequence saved.
 */
package com.sm.applock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.view.LockPatternView;

import java.util.List;

/**
 * Keeps the lock pattern as a SHA-256 hash of its dot sequence, never the pattern itself.
 */
public class LockPatternUtils {

    private static final String KEY_PATTERN = "SP_LOCK_PATTERN";

    public LockPatternUtils(Context context) {
    }

    /** Dot indices 0-8 in drawing order, e.g. "0124". */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getIndex());
        }
        return sb.toString();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // Saving again overwrites the single stored hash, so only the latest pattern passes
        // checkPattern.
        SPUtils.getInstance().put(KEY_PATTERN, EncryptUtils.encryptSHA256ToString(patternToString(pattern)));
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String stored = SPUtils.getInstance().getString(KEY_PATTERN);
        // With no hash saved, every check fails.
        return !TextUtils.isEmpty(stored)
                && stored.equals(EncryptUtils.encryptSHA256ToString(patternToString(pattern)));
    }
}
