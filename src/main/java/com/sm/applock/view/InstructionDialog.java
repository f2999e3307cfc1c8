package com.sm.applock.view;

import android.app.AlertDialog;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

/**
 * How to use the app lock. Once shown, "InstructionDialog" is stored so HomeActivity does not show it
 * again.
 */
public class InstructionDialog extends AlertDialog {

    public InstructionDialog(Context context) {
        super(context);
        setTitle("使用须知");
        setMessage("1. 在首页打开应用右侧的开关即可为该应用加锁。\n"
                + "2. 打开加锁的应用时需要输入解锁密码。\n"
                + "3. 请开启\"使用情况访问权限\"和\"悬浮窗权限\"，否则无法加锁。\n"
                + "4. 请牢记密码，忘记后可在\"我的\"中修改。");
        setButton(BUTTON_POSITIVE, "我知道了", (dialog, which) -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        SPUtils.getInstance().put("InstructionDialog", true);
    }
}
