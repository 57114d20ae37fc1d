/*
 * Sends authenticated HTTP requests through one shared OkHttp client, either asynchronously
 * through a Callback or synchronously by returning the Response. Every public method builds a
 * Request with an Authorization header and hands it to one of the two sendRequest methods. Most
 * methods read the header from Preference.headervalue when the request is built. getWithAuthHeader
 * instead takes the header value as an argument. The client, its connection pool and its timeouts
 * are static, so all instances and threads share them.
 */
package com.selrorex.ems.service;

import com.selrorex.ems.util.Preference;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkManager {

    private static final String HEADER_KEY = "Authorization";

    /**
     * Keeps at most one idle connection and closes it after one minute unused; connections in
     * active use are not limited by this.
     */
    private static final ConnectionPool connectionPool = new ConnectionPool(1, 1, TimeUnit.MINUTES);
    /**
     * At NONE the interceptor logs nothing, but it stays in the chain, so changing this level
     * alone turns logging on.
     */
    private static final HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Connect, read and write may each take up to 60 seconds before the call fails with an
     * IOException.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectionPool(connectionPool)
            .addInterceptor(logging)
            .build();

    /**
     * POST and DELETE bodies are labelled JSON, while PUT bodies use TEXT even though they carry
     * the same kind of json string.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");


    /**
     * Built eagerly when the class loads, so the null check in getInstance creates an instance
     * only if this field has been cleared.
     */
    private static NetworkManager NETWORK_MANAGER = new NetworkManager();

    public static NetworkManager getInstance() {
        if(NETWORK_MANAGER == null){
            NETWORK_MANAGER = new NetworkManager();
        }
        return NETWORK_MANAGER;
    }

    /**
     * The header value is read when the request is built, so a token stored in Preference after
     * this call does not apply to it; OkHttp runs the callback on its own worker thread, not the
     * Android main thread.
     */
    public void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .header(HEADER_KEY, Preference.headervalue)
                .url(url)
                .get()
                .build();
        sendRequest(request, callback);
    }

    public Response get(String url) {
        Request request = new Request.Builder()
                .header(HEADER_KEY, Preference.headervalue)
                .url(url)
                .get()
                .build();
        return sendRequest(request);
    }

    /**
     * Same as get(String) but uses the caller's header value instead of reading
     * Preference.headervalue.
     */
    public Response getWithAuthHeader(String url, String headerValue) {
        Request request = new Request.Builder()
                .header(HEADER_KEY, headerValue)
                .url(url)
                .get()
                .build();
        return sendRequest(request);
    }

    public void post(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .header(HEADER_KEY, Preference.headervalue)
                .post(body)
                .build();
        sendRequest(request, callback);
    }

    public Response post(String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .header(HEADER_KEY, Preference.headervalue)
                .post(body)
                .build();
        return sendRequest(request);
    }

    public void put(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(TEXT, json);
        Request request = new Request.Builder()
                .url(url)
                .header(HEADER_KEY, Preference.headervalue)
                .put(body)
                .build();
        sendRequest(request, callback);
    }

    public Response put(String url, String json) {
        RequestBody body = RequestBody.create(TEXT, json);
        Request request = new Request.Builder()
                .url(url)
                .header(HEADER_KEY, Preference.headervalue)
                .put(body)
                .build();
        return sendRequest(request);
    }

    public void delete(String url, Callback callback) {
        // DELETE is sent with an empty body labelled JSON rather than with no body.
        RequestBody body = RequestBody.create(JSON, "");
        Request request = new Request.Builder()
                .header(HEADER_KEY, Preference.headervalue)
                .url(url)
                .delete(body)
                .build();
        sendRequest(request, callback);
    }

    public Response delete(String url) {
        RequestBody body = RequestBody.create(JSON, "");
        Request request = new Request.Builder()
                .header(HEADER_KEY, Preference.headervalue)
                .url(url)
                .delete(body)
                .build();
        return sendRequest(request);
    }

    private void sendRequest(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * Blocks until the response arrives, so it must not run on the Android main thread. It returns
     * null when the call throws an IOException. HTTP error statuses still come back as a Response,
     * and the caller must close it.
     */
    private Response sendRequest(Request request) {
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
