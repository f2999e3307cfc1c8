package com.sm.applock.bean;

import java.util.Map;

/** Alipay's payV2 result; "resultStatus" is 9000 when paid. */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
