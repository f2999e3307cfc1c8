// Stand-in for AgentWeb's settings (com.just.agentweb): turns on JavaScript and DOM storage and hands out the WebSettings.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class AbsAgentWebSettings {

    private WebSettings mWebSettings;

    public static AbsAgentWebSettings getInstance() {
        return new AbsAgentWebSettings();
    }

    void bind(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
    }

    public WebSettings getWebSettings() {
        return mWebSettings;
    }
}
