/*
 * Loads the page named by the "url" extra into a WebView and copies each title the WebChromeClient
 * reports into the title bar, while the back control closes the screen. The views, including the
 * title TextView the callback writes to, are wired in initViews before initData loads the URL.
 */
package com.sm.applock.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sm.applock.R;
import com.sm.applock.base.BaseActivity;

// Shows the page at the "url" extra, with the page's title in the title bar.
public class CommonWebViewActivity extends BaseActivity {

    private WebView web_view;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView tv_center = findViewById(R.id.tv_center);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        web_view = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_center.setText(title);
            }
        });
    }

    @Override
    protected void initData() {
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initAction() {

    }

}
