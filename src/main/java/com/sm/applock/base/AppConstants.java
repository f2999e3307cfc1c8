package com.sm.applock.base;

public class AppConstants {
    /** Preference (boolean): battery-saving mode, in which AccessService tracks the front app. */
    public static final String KEY_SAVE_BATTERY = "KEY_SAVE_BATTERY";
}
