/*
 * Forwards the text to the utilcode library's clipboard helper.
 */
package com.sm.applock.utils;

public class ClipboardUtils {

    public static void copyText(String text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }
}
