// Stand-in for RxPay's Alipay call (com.weilu.pay.api): billing is not available, so every payment answers unpaid.
package com.weilu.pay.api;

import android.app.Activity;

import com.weilu.pay.api.ali.PayResult;
import com.weilu.pay.api.exception.PayFailedException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxAliPay {

    public RxAliPay with(Activity activity, String orderInfo) {
        return this;
    }

    public Observable<PayResult> requestPay() {
        return Observable.<PayResult>error(new PayFailedException(PayFailedException.UNPAID, "未支付"))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
