// Stand-in for RxPay's WeChat Pay call (com.weilu.pay.api): billing is not available, so every payment answers unpaid.
package com.weilu.pay.api;

import com.weilu.pay.api.exception.PayFailedException;
import com.weilu.pay.api.wx.WxPayResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxWxPay {

    public static RxWxPay getInstance() {
        return new RxWxPay();
    }

    public RxWxPay withWxPayBean(WXPayBean bean) {
        return this;
    }

    public Observable<WxPayResult> requestPay() {
        return Observable.<WxPayResult>error(new PayFailedException(PayFailedException.UNPAID, "未支付"))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The prepay order; not sent anywhere. */
    public static class WXPayBean {
        public WXPayBean(String appid, String partnerid, String noncestr, String timestamp, String prepayid, String sign) {
        }
    }
}
