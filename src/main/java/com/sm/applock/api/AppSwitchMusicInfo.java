/*
 * Response wrapper whose nested Data carries one boolean open flag, read through isOpen.
 */
package com.sm.applock.api;

public class AppSwitchMusicInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean open;

        public boolean isOpen() {
            return open;
        }
    }
}
