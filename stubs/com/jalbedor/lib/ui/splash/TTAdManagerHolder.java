// Stand-in for the maker's ad library (com.jalbedor.lib): holder of the Pangle ad manager stand-in.
package com.jalbedor.lib.ui.splash;

import com.bytedance.sdk.openadsdk.TTAdManager;

public class TTAdManagerHolder {

    public static TTAdManager get() {
        return new TTAdManager();
    }
}
