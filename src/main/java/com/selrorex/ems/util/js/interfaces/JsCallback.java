package com.selrorex.ems.util.js.interfaces;

/**
 * Receives the outcome of one JsEvaluator.evaluate call on the main thread: the value of the last
 * statement as a string, or the message of the error the script threw.
 */
public interface JsCallback {

    void onResult(String value);

    void onError(String errorMessage);
}
