// Stand-in for AgentWeb (com.just.agentweb): builds a plain android.webkit.WebView inside the given parent and acts on it.
package com.just.agentweb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    public enum SecurityType { STRICT_CHECK }

    private final WebView mWebView;
    private final AbsAgentWebSettings mSettings;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    /** Indicator, security type, unknown-url interception, permission interceptor and open-page ways are accepted and not used. */
    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex;
        private ViewGroup.LayoutParams mLayoutParams;
        private AbsAgentWebSettings mSettings;
        private AgentWebUIControllerImplBase mController;
        private WebViewClient mClient;
        private int mErrorLayout;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = lp;
            return this;
        }

        public Builder useDefaultIndicator(int color, int heightDp) {
            return this;
        }

        public Builder setAgentWebWebSettings(AbsAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            mController = controller;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            mClient = client;
            return this;
        }

        /** A click anywhere on the error layout reloads the page, so clickId is not used. */
        public Builder setMainFrameErrorView(int layoutRes, int clickId) {
            mErrorLayout = layoutRes;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    /**
     * Unlike AgentWeb, which falls back to defaults, this stub needs a parent, a UI controller and
     * a web view client set on the builder, and settings before ready(); any left unset throws
     * NullPointerException here or in ready().
     */
    private AgentWeb(Builder b) {
        mWebView = new WebView(b.mActivity);
        b.mParent.addView(mWebView, b.mIndex, b.mLayoutParams);
        mSettings = b.mSettings;
        b.mController.bind(b.mParent, mWebView, b.mErrorLayout);
        b.mClient.mController = b.mController;
        mWebView.setWebViewClient(b.mClient);
    }

    public AgentWeb ready() {
        mSettings.bind(mWebView);
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    public AbsAgentWebSettings getAgentWebSettings() {
        return mSettings;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    /**
     * AgentWeb's back() returns whether it went back; this one returns nothing and, off the main
     * thread, only posts the step.
     */
    public void back() {
        onMain(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });
    }

    /** Page calls (JavaScript interface methods) arrive on a binder thread; the WebView is used on the main thread only. */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMain.post(r);
        }
    }

    public class JsAccessEntrace {
        /** Evaluates {@code method('p1','p2',...)} in the page. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    js.append(',');
                }
                js.append(literal(params[i]));
            }
            js.append(')');
            onMain(() -> mWebView.evaluateJavascript(js.toString(), null));
        }
    }

    private static String literal(String s) {
        if (s == null) {
            return "null";
        }
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "'";
    }

    public class JsInterfaceHolder {
        public void addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            mWebView.onResume();
        }

        public void onPause() {
            mWebView.onPause();
        }

        public void onDestroy() {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            onMain(() -> mWebView.loadUrl(url));
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }
    }
}
