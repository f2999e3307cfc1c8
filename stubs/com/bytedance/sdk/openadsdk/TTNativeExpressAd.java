// Stand-in for Pangle's TTNativeExpressAd (com.bytedance.sdk.openadsdk): the ad type; never produced, since loads answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTNativeExpressAd {

    void render();

    void setExpressInteractionListener(AdInteractionListener listener);

    void showInteractionExpressAd(Activity activity);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void destroy();

    interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
