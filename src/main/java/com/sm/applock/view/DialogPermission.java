/*
 * Non-cancelable, so back and outside taps do nothing and the positive button is the user's only
 * way out; that button calls the listener, which may be set after construction because it is read
 * at tap time.
 */
package com.sm.applock.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks for usage access before a password is created; the listener opens the settings.
 */
public class DialogPermission extends AlertDialog {
    private onClickListener mListener;

    public interface onClickListener {
        void onClick();
    }

    public DialogPermission(Context context) {
        super(context);
        setTitle("开启权限");
        setMessage("使用应用锁前，请先开启\"使用情况访问权限\"，应用锁才能在加锁的应用打开时出现。");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "去开启", (dialog, which) -> {
            if (mListener != null) {
                mListener.onClick();
            }
        });
    }

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }
}
