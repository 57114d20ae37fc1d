/*
 * Abstract callback with a string success hook and an OkHttp failure hook.
 */
package com.selrorex.ems.service;

import java.io.IOException;

import okhttp3.Call;

public abstract class ApiCallback {
    public abstract void onSuccess(String result);
    public abstract void onFail(Call call, IOException e);
}
