package com.sm.applock.api;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpPro {

    private static WeakReference<APIService> apiService;

    public static APIService  apiService() {

        APIService service = HttpPro.apiService == null ? null : HttpPro.apiService.get();
        if (service == null) {
            Retrofit retrofitGet = new Retrofit.Builder()
                    .baseUrl(server("https://api.example/"))
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            service = retrofitGet.create(APIService.class);
            HttpPro.apiService = new WeakReference<>(service);
        }

        return service;
    }

    // The one server setting: the JVM property "applock.server" (e.g. http://127.0.0.1:18080) replaces the scheme,
    // host and port of every server address the app names; the path is kept. Unset, the address stays as given.
    public static String server(String defaultUrl) {
        String server = System.getProperty("applock.server");
        if (server == null) return defaultUrl;
        int pathStart = defaultUrl.indexOf('/', defaultUrl.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : defaultUrl.substring(pathStart));
    }

}
