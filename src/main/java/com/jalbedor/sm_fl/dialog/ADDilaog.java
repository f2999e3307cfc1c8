package com.jalbedor.sm_fl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.jalbedor.sm_fl.R;

/**
 * Offers coinNum coins for watching a video. isAdOrder picks where an ad would sit in the dialog; no ad SDK is in
 * this build, so it is not used.
 */
public class ADDilaog extends Dialog {

    public interface OnClick {
        void onLeftClick();

        void onRight();
    }

    public ADDilaog(Activity activity, String coinNum, int isAdOrder, OnClick onClick) {
        super(activity);
        setContentView(R.layout.dialog_sm_coin);
        ((TextView) findViewById(R.id.tv_sm_coin)).setText(activity.getString(R.string.sm_ad_coin, coinNum));
        Button left = findViewById(R.id.bt_sm_left);
        left.setText(R.string.sm_cancel);
        left.setOnClickListener(v -> {
            dismiss();
            onClick.onLeftClick();
        });
        Button right = findViewById(R.id.bt_sm_right);
        right.setText(R.string.sm_watch_video);
        right.setOnClickListener(v -> {
            dismiss();
            onClick.onRight();
        });
    }
}
