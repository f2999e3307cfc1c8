/*
 * Fills the title and the signed-in user's invite code into dialog_invite_code; the copy button
 * puts that code on the clipboard, confirms with a toast and closes.
 */
package com.sm.applock.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sm.applock.R;
import com.sm.applock.bean.User;
import com.sm.applock.utils.ClipboardUtils;

// Shows the user's own invite code to share, with a button that copies it.
public class InviteCodeDialog extends Dialog {

    public InviteCodeDialog(Activity activity, String title) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite_code);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        // Read once at construction: without a signed-in user the dialog shows and copies an empty
        // string.
        String code = User.USER == null ? "" : User.USER.getInviteCode();
        ((TextView) findViewById(R.id.tv_invite_code)).setText(code);
        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            ClipboardUtils.copyText(code);
            ToastUtils.showShort("邀请码复制成功");
            dismiss();
        });
    }
}
