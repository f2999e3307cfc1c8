// Stand-in for GDT's UnifiedInterstitialMediaListener (com.qq.e.ads.interstitial2): the video callback type; never called.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {

    void onVideoReady(long videoDuration);

    void onVideoLoading();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onVideoInit();

    void onVideoPageOpen();

    void onVideoPageClose();
}
