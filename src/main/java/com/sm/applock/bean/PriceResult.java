/*
 * Wrapper whose detail field is a list of PriceDetail entries.
 */
package com.sm.applock.bean;

import java.util.List;

public class PriceResult {
    private List<PriceDetail> detail;

    public List<PriceDetail> getDetail() {
        return detail;
    }
}
