/*
 * Untitled dialog built from dialog_buy_vip; the two setters attach click listeners to its pay
 * buttons and can only run after the constructor has set that layout.
 */
package com.sm.applock.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.sm.applock.R;

// Choice of payment: WeChat pay or Alipay.
public class BuyVipDialog extends Dialog {

    public BuyVipDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_vip);
    }

    /**
     * Nothing here dismisses the dialog; that is left to the listener.
     */
    public void setWeChatPay(View.OnClickListener listener) {
        findViewById(R.id.tv_wechat_pay).setOnClickListener(listener);
    }

    public void setAiPay(View.OnClickListener listener) {
        findViewById(R.id.tv_ali_pay).setOnClickListener(listener);
    }
}
