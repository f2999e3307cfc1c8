package com.sm.applock.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.sm.applock.utils.LockUtil;

/**
 * Explains usage access; its button opens the usage-access settings for a result (request code 1,
 * which HomeActivity.onActivityResult checks).
 */
public class PermissionDialog extends AlertDialog {
    private static final int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;
    private final Activity mActivity;
    private boolean shown;

    public PermissionDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        setTitle("开启权限");
        setMessage("应用锁需要\"使用情况访问权限\"才能知道哪个应用被打开。请在设置中找到应用锁并允许访问。");
        setButton(BUTTON_POSITIVE, "去开启", (dialog, which) -> mActivity.startActivityForResult(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), RESULT_ACTION_USAGE_ACCESS_SETTINGS));
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    @Override
    public void show() {
        shown = true;
        super.show();
    }

    /** Shows the dialog unless it was shown already or the permission is granted. */
    public void firstShow() {
        if (!shown && !LockUtil.isStatAccessPermissionSet(mActivity)) {
            show();
        }
    }

    /** Closes the dialog once the permission has been granted. */
    public void onResume() {
        if (isShowing() && LockUtil.isStatAccessPermissionSet(mActivity)) {
            dismiss();
        }
    }
}
