package com.sm.applock.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * How to use the safe; SecretPhotoActivity shows it once per app version.
 */
public class SecrectCourseDialog extends AlertDialog {

    public SecrectCourseDialog(Context context) {
        super(context);
        setTitle("保险箱使用教程");
        setMessage("1. 点击右上角的\"+\"，选择要隐藏的照片或视频。\n"
                + "2. 选中的文件会移入保险箱，并从相册中移除。\n"
                + "3. 点击保险箱中的文件可以查看，也可以恢复到原来的位置或删除。");
        setButton(BUTTON_POSITIVE, "我知道了", (dialog, which) -> dismiss());
    }
}
