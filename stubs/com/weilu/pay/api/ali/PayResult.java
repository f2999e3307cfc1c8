// Stand-in for RxPay's Alipay result (com.weilu.pay.api.ali): never produced, since payments answer unpaid.
package com.weilu.pay.api.ali;

public class PayResult {
}
