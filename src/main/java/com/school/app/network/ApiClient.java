package com.school.app.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/** Retrofit for the school portal at the given address; replies are delivered on the main thread. */
public class ApiClient {

    public static Retrofit getClient(String baseUrl) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainThread::post)
                .build();
    }
}
