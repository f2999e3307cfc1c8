package com.sm.applock.base;

/**
 * Server answer that carries the ad order; only its entries are read (the "InterstitialData" list).
 */
public class NewHttpResultBean {

    public static class IsOrderData {
        private int sdktype;

        public int getSdktype() {
            return sdktype;
        }

        public void setSdktype(int sdktype) {
            this.sdktype = sdktype;
        }
    }
}
