package com.sm.applock.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The "about" shortcut's dialog: the About page needs a signed-in user, and the button starts that.
 */
public class AboutDialog extends AlertDialog {
    private OnClickListener mListener;

    public interface OnClickListener {
        void onClick();
    }

    public AboutDialog(Context context) {
        super(context);
        setTitle("关于我们");
        setMessage("登录后即可查看关于信息和您的邀请码。");
        setButton(BUTTON_POSITIVE, "微信登录", (dialog, which) -> {
            if (mListener != null) {
                mListener.onClick();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
