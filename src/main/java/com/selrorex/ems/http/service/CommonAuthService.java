/*
 * Declares two Retrofit POSTs to the same token endpoint, both passing their values through the
 * query string.
 */
package com.selrorex.ems.http.service;

import com.selrorex.ems.http.response.OAuthResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * auth api interface
 */
public interface CommonAuthService {

    /**
     * The query map alone decides what the server is asked for.
     */
    @POST("auth/oauth/token")
    Observable<OAuthResponse> getAccessToken(@QueryMap Map<String, String> query_params);

    /**
     * Same request as getAccessToken; only the query map tells them apart.
     */
    @POST("auth/oauth/token")
    Observable<OAuthResponse> refreshAccessToken(@QueryMap Map<String, String> query_params);

}
