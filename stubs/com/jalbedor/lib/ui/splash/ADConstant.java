// Stand-in for the maker's ad library (com.jalbedor.lib): ad ids (placeholders), test switch, task/customer-service settings.
package com.jalbedor.lib.ui.splash;

import com.sm.applock.api.HttpPro;

public class ADConstant {

    /** Test panels and test toasts show only when > 0 / > -1; -1 keeps the release behaviour. */
    public static final int ad_type_test = -1;

    /** The task page; the host app may set it, and an empty one means it is not configured. */
    public static String APP_TASK_URL = HttpPro.server("https://api.example/task/index.html");
    public static final String BAIDU_URL = HttpPro.server("https://api.example/baidu/index.html");

    public static final String WE_CHAT_ID = "YOUR_WECHAT_APP_ID";
    public static final String KF_NUMBER = "YOUR_KF_WECHAT_ID";

    public static final String GDT_APPID = "YOUR_GDT_APP_ID";
    public static final String CSJ_MSG_TASK_CODE_ID = "YOUR_CSJ_MSG_TASK_CODE_ID";
    public static final String GDT_MSG_TASK_CODE_ID = "YOUR_GDT_MSG_TASK_CODE_ID";
    public static final String KS_MSG_TASK_CODE_ID = "YOUR_KS_MSG_TASK_CODE_ID";
    public static final String CSJ_REWARD_VIP_CODE_ID = "YOUR_CSJ_REWARD_VIP_CODE_ID";
    public static final String GDT_REWARD_VIP_CODE_ID = "YOUR_GDT_REWARD_VIP_CODE_ID";
    public static final String KS_REWARD_VIP_CODE_ID = "YOUR_KS_REWARD_VIP_CODE_ID";
    public static final String bd_REWARD_VIP_CODE_ID = "YOUR_BD_REWARD_VIP_CODE_ID";
}
