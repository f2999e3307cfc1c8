package com.jalbedor.sm_fl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.jalbedor.sm_fl.R;

/**
 * Shows the coins just earned; the button (text btnName) collects them. isAdOrder picks where an ad would sit in
 * the dialog; no ad SDK is in this build, so it is not used.
 */
public class GetCoinDialog extends Dialog {

    public interface OnClick {
        void onClick();
    }

    private final Button button;

    public GetCoinDialog(Activity activity, String coin, int isAdOrder, String btnName, OnClick onClick) {
        super(activity);
        setContentView(R.layout.dialog_sm_coin);
        ((TextView) findViewById(R.id.tv_sm_coin)).setText(activity.getString(R.string.sm_get_coin, coin));
        Button close = findViewById(R.id.bt_sm_left);
        close.setText(R.string.sm_close);
        close.setOnClickListener(v -> dismiss());
        button = findViewById(R.id.bt_sm_right);
        setBtnText(btnName);
        button.setOnClickListener(v -> {
            dismiss();
            onClick.onClick();
        });
    }

    public void setBtnText(String btnText) {
        if (TextUtils.isEmpty(btnText)) {
            button.setText(R.string.sm_collect);
        } else {
            button.setText(btnText);
        }
    }
}
