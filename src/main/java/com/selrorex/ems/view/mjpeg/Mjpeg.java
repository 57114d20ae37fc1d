package com.selrorex.ems.view.mjpeg;

import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Opens an MJPEG camera stream over HTTP: Mjpeg.newInstance(Type.DEFAULT).credential(user,
 * password).open(url) connects on an io thread and emits the stream on the main thread.
 */
public class Mjpeg {
    private static final int TIMEOUT_MILLIS = 5000;

    public enum Type {
        DEFAULT
    }

    private String mAuthorization = null;

    /** DEFAULT is the only stream type: frames are read by MjpegInputStreamDefault. */
    public static Mjpeg newInstance(Type type) {
        return new Mjpeg();
    }

    /** Sends the user and password as HTTP basic authentication. */
    public Mjpeg credential(String username, String password) {
        String token = username + ":" + password;
        mAuthorization = "Basic " + Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return this;
    }

    public Observable<MjpegInputStream> open(String url) {
        return Observable.fromCallable(() -> connect(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private MjpegInputStream connect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        if (mAuthorization != null) {
            connection.setRequestProperty("Authorization", mAuthorization);
        }
        // getInputStream throws for an error status, which reaches the subscriber's error consumer.
        return new MjpegInputStreamDefault(connection.getInputStream());
    }
}
