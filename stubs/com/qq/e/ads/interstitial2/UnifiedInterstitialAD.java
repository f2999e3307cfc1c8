// Stand-in for GDT's UnifiedInterstitialAD (com.qq.e.ads.interstitial2): every load answers "no ad" at once through onNoAD.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    /** GDT's code for "no ad to fill". */
    public static final int NO_AD = 5004;

    private final UnifiedInterstitialADListener mListener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void loadAD() {
        mListener.onNoAD(new AdError(NO_AD, "no ad"));
    }

    public void showAsPopupWindow(Activity activity) {
    }

    public void close() {
    }

    public void destroy() {
    }
}
