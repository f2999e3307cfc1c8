// Stand-in for the maker's login module (com.jalbedor.login): shows the customer-service WeChat id and copies it.
package com.jalbedor.login.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.blankj.utilcode.util.ClipboardUtils;

public class AdvisoryKfDialog {

    private final String mKfNumber;

    public AdvisoryKfDialog(Activity activity, String kfNumber) {
        mKfNumber = kfNumber;
    }

    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("联系客服")
                .setMessage("客服微信号：" + mKfNumber)
                .setPositiveButton("复制", (dialog, which) -> {
                    ClipboardUtils.copyText(mKfNumber);
                    Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
