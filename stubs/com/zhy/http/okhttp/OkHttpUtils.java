// Stand-in for okhttputils (com.zhy.http.okhttp): GET with query parameters or form POST over okhttp3, answered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each execute builds an okhttp3 request, a form body for post or query parameters for get,
 * enqueues it on one shared client, and posts the body or the error to the main thread; unlike
 * okhttputils, params must be set first, since a null map throws here.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean mPost;
        private String mUrl;
        private Map<String, String> mParams;

        RequestBuilder(boolean post) {
            mPost = post;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public RequestBuilder build() {
            return this;
        }

        /** A non-2xx answer counts as an error, as in okhttputils; the id is always 0. */
        public void execute(StringCallback callback) {
            Request.Builder request = new Request.Builder();
            if (mPost) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : mParams.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                request.url(mUrl).post(form.build());
            } else {
                HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
                for (Map.Entry<String, String> e : mParams.entrySet()) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
                request.url(url.build());
            }
            CLIENT.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        String body = response.body().string();
                        MAIN.post(() -> callback.onResponse(body, 0));
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
