// Stand-in for AgentWeb's UI controller (com.just.agentweb): shows the main-frame error layout in place of the WebView, and the WebView again.
package com.just.agentweb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWebUIControllerImplBase {

    private ViewGroup mParent;
    private WebView mWebView;
    private int mErrorLayout;
    private View mErrorView;

    void bind(ViewGroup parent, WebView webView, int errorLayout) {
        mParent = parent;
        mWebView = webView;
        mErrorLayout = errorLayout;
    }

    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mParent.getContext()).inflate(mErrorLayout, mParent, false);
            mErrorView.setOnClickListener(v -> mWebView.reload());
            mParent.addView(mErrorView);
        }
        mWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void onShowMainFrame() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
    }
}
