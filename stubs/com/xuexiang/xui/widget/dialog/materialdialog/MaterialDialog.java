// Stand-in for XUI's MaterialDialog (com.xuexiang.xui): a platform AlertDialog with content, positive and negative buttons.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an AlertDialog with the content and two buttons; the positive button has no listener, so
 * pressing it only dismisses, and a negative press calls onNegative, if set, with NEGATIVE.
 */
public class MaterialDialog extends AlertDialog {

    private MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mContent;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private SingleButtonCallback mOnNegative;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mOnNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(mContext);
            dialog.setMessage(mContent);
            dialog.setButton(BUTTON_POSITIVE, mPositiveText, (DialogInterface.OnClickListener) null);
            dialog.setButton(BUTTON_NEGATIVE, mNegativeText, (d, which) -> {
                if (mOnNegative != null) {
                    mOnNegative.onClick(dialog, DialogAction.NEGATIVE);
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
