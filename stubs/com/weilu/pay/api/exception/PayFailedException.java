// Stand-in for RxPay's PayFailedException (com.weilu.pay.api.exception): the unpaid answer with its error code.
package com.weilu.pay.api.exception;

public class PayFailedException extends Exception {

    /** Not paid (billing is not available); distinct from Alipay's user-cancel code "6001". */
    public static final String UNPAID = "-1";

    private final String mErrCode;

    public PayFailedException(String errCode, String message) {
        super(message);
        mErrCode = errCode;
    }

    public String getErrCode() {
        return mErrCode;
    }
}
