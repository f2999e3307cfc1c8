// Stand-in for Pangle's TTAdNative (com.bytedance.sdk.openadsdk): every load answers "no ad" at once through the listener's onError.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {

    /** Pangle's code for "no ad to fill". */
    public static final int NO_AD = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }
}
