/*
 * Shows a non-cancelable message naming this app, with a single button that calls the listener set
 * through setOnClickListener, if there is one.
 */
package com.sm.applock.view;

import android.app.AlertDialog;
import android.content.Context;

import com.sm.applock.R;

/**
 * 提示伪装：假装应用已停止运行，点击按钮后由调用方关闭解锁界面。
 */
public class TipPretentDialog extends AlertDialog {

    private onClickListener mListener;

    public interface onClickListener {
        void onClick();
    }

    public TipPretentDialog(Context context) {
        super(context);
        setMessage("很抱歉，“" + context.getString(R.string.app_name) + "”已停止运行。");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            // With no listener set, the press only closes the dialog.
            if (mListener != null) {
                mListener.onClick();
            }
        });
    }

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }
}
