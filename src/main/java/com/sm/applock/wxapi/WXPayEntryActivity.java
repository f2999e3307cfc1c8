/*
 * Receives WeChat payment results and turns them into app state. That state is a static success
 * flag, a string EventBus event ("PAY_SUCCESS" or "PAY_FAIL"), a status report against the trade
 * number held in ApiReportedUtils, and analytics events. On success it also moves any pending
 * convert-code set to a copy key, clears the original, and turns off the VIP trial flag.
 * onNewIntent re-handles results delivered to an already running instance, and onResp finishes the
 * activity in every case.
 */
package com.sm.applock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sm.applock.api.ApiUtils;
import com.sm.applock.utils.ApiReportedUtils;
import com.sm.applock.utils.Contants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

// 微信支付
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    public static String payNo;
    /**
     * Static so other code can read the last result after this activity is gone; set true only for
     * code 0 and false for -1 or -2, while other codes leave it unchanged.
     */
    public static boolean paySuccess;
    private IWXAPI api;
    private String errResult = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

        ApiUtils.report(this, Contants.report_event_page_wxpay);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests are ignored and, unlike onResp, do not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are interpreted; any other response type just reports an info event
        // before finishing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In the SDK, 0 means success, -1 a general error and -2 a user cancel.
            if (resp.errCode == 0) {
                errResult = "支付成功";
                paySuccess = true;

                Set<String> onlinePriceList = SPUtils.getInstance().getStringSet("SP_CONVERT_CODE");
                // A null set skips the copy and the clear; a non-empty set is also reported, while
                // an empty but present set is still copied and cleared.
                if (onlinePriceList != null) {
                    if (onlinePriceList.size() >= 1) {
                        ApiUtils.report(this, Contants.report_event__convertcode_pay_success);
                    }

                    SPUtils.getInstance().put("SP_CONVERT_CODE_COPY", SPUtils.getInstance().getStringSet("SP_CONVERT_CODE"));
                    // Clearing the key prevents the same convert codes from being counted on a
                    // later payment.
                    SPUtils.getInstance().put("SP_CONVERT_CODE", (Set<String>) null);
                }

                EventBus.getDefault().post("PAY_SUCCESS");

                SPUtils.getInstance().put("SP_IS_VIP_TRYING", false);
                ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "支付成功");
                ApiUtils.report(Utils.getApp(), Contants.report_event_button_pay_success);
                // The event name comes from the stored "priceName" preference, so the report
                // reflects whichever price was last saved.
                ApiUtils.report(Utils.getApp(), SPUtils.getInstance().getString("priceName"));
            } else if (resp.errCode == -1) {
                errResult = "出现异常,请重新尝试";
                paySuccess = false;

                ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "出现异常,请重新尝试");

                EventBus.getDefault().post("PAY_FAIL");

                ApiUtils.report(this, Contants.report_event_button_pay_fail);
            } else if (resp.errCode == -2) {
                errResult = "支付中断";
                paySuccess = false;

                ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "支付中断");

                EventBus.getDefault().post("PAY_FAIL");

                ApiUtils.report(this, Contants.report_event_button_pay_quit);
            } else {
                // Unrecognized codes post no EventBus event and leave paySuccess untouched; the
                // code is appended to the event name, so -3 reports that name followed by "-3".
                ApiReportedUtils.successPayStatus(ApiReportedUtils.tradeNo, "其他结果");

                ApiUtils.report(this, Contants.report_event_wxpay_other);
                ApiUtils.report(this, Contants.report_event_wxpay_other_error + resp.errCode);
            }

        } else {
            ApiUtils.report(this, Contants.report_event_wxpay_other_info);
        }
        // Finishing here closes the activity for every response, paid or not.
        finish();
    }
}
