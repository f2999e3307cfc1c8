// Stand-in for the maker's base library (com.jalbedor.baselibrary): a short platform toast, from any thread.
package com.jalbedor.baselibrary.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

public class ToastUtils {

    public static void allShow(String text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
