package com.sm.applock.api;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpPro {

    private static WeakReference<APIService> apiService;

    public static APIService  apiService() {

        if (HttpPro.apiService == null || HttpPro.apiService.get() == null) {
            Retrofit retrofitGet = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            HttpPro.apiService = new WeakReference<>((APIService) retrofitGet.create(APIService.class));
        }

        return HttpPro.apiService.get();
    }

}
