// Stand-in for the maker's login module (com.jalbedor.login): the VIP state the app keeps (blankj SPUtils "isVip").
package com.jalbedor.login.ui.utils;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

public class SharedPUtils {

    public static boolean getIsVip(Context context) {
        return SPUtils.getInstance().getBoolean("isVip");
    }
}
