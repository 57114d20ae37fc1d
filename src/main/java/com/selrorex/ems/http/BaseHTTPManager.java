package com.selrorex.ems.http;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of one API: Gson for the bodies, RxJava2 Observables for the calls,
 * and, when given, the same Authorization value on every request.
 */
public class BaseHTTPManager<T> {

    protected Retrofit mRetrofit;
    protected T mService;

    public BaseHTTPManager(String baseUrl) {
        this(baseUrl, null);
    }

    public BaseHTTPManager(String baseUrl, String authorization) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (authorization != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", getAuthorization(authorization))
                    .build()));
        }

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The Authorization value of each request; by default the one given at construction.
     */
    protected String getAuthorization(String authorization) {
        return authorization;
    }
}
