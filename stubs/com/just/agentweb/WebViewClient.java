// Stand-in for AgentWeb's WebViewClient (com.just.agentweb): a platform WebViewClient whose main-frame error reaches the UI controller.
package com.just.agentweb;

import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    AgentWebUIControllerImplBase mController;

    /** The platform calls this form for main-frame errors only (from API 23 via the default request form). */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mController.onMainFrameError(view, errorCode, description, failingUrl);
    }
}
