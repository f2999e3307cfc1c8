/*
 * Response wrapper whose nested Data carries one boolean, read through getIsOpenAD; the class sets
 * nothing itself.
 */
package com.sm.applock.api;

public class AppSwitchConfigInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean isOpenAD;

        public boolean getIsOpenAD() {
            return isOpenAD;
        }
    }
}
