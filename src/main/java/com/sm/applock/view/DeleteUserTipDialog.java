/*
 * Untitled two-button dialog from dialog_delete_user_tip that forwards each tap to the OnClick
 * given at construction.
 */
package com.sm.applock.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.sm.applock.R;

// Asks before the account is deleted: left confirms, right cancels.
public class DeleteUserTipDialog extends Dialog {

    public interface OnClick {
        void onLeft();

        void onRight();
    }

    public DeleteUserTipDialog(Activity activity, OnClick onClick) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_user_tip);
        // Each button dismisses before calling back, so the dialog is already closed whatever the
        // callback then does.
        findViewById(R.id.tv_left).setOnClickListener(v -> {
            dismiss();
            onClick.onLeft();
        });
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            dismiss();
            onClick.onRight();
        });
    }
}
