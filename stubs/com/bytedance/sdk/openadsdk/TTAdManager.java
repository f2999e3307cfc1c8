// Stand-in for Pangle's TTAdManager (com.bytedance.sdk.openadsdk): hands out the ad loader stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
