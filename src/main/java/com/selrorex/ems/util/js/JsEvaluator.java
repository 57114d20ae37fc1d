package com.selrorex.ems.util.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.selrorex.ems.util.js.interfaces.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs JavaScript in a WebView that is never shown. The code is evaluated with eval(), so the
 * result is the completion value of its last statement (for example the final
 * "jsEvaluatorResult += ..." of SecurityUtils), turned into a string. The WebView is created and
 * used on the main thread, and the callback is called there too.
 */
public class JsEvaluator {
    private static final String TAG = "JsEvaluator";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;

    public JsEvaluator(Context context) {
        mContext = context;
    }

    public void evaluate(final String jsCode, final JsCallback callback) {
        // The code goes in as a quoted string literal, so it needs no escaping of its own; a throw
        // is reported as {"error": message} instead of the value.
        final String script = "(function() {"
                + "try { return { value: String(eval(" + JSONObject.quote(jsCode) + ")) }; }"
                + "catch (e) { return { error: String(e) }; }"
                + "})()";

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                getWebView().evaluateJavascript(script, result -> onEvaluated(result, callback));
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView getWebView() {
        if (mWebView == null) {
            mWebView = new WebView(mContext);
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        return mWebView;
    }

    /**
     * evaluateJavascript hands back the returned object as JSON text ("null" when the page could
     * not run the script), already on the main thread.
     */
    private void onEvaluated(String result, JsCallback callback) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("error")) {
                callback.onError(json.getString("error"));
            } else {
                callback.onResult(json.getString("value"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[onEvaluated] unexpected result: " + result, e);
            callback.onError(String.valueOf(result));
        }
    }
}
