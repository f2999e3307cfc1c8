// Stand-in for RxPay's WeChat Pay result (com.weilu.pay.api.wx): never produced, since payments answer unpaid.
package com.weilu.pay.api.wx;

public interface WxPayResult {

    int getErrCode();

    String getErrInfo();
}
