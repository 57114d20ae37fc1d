/*
 * Adapts RxJava's Observer to API calls by splitting results into onSuccess and onFailure.
 * onSubscribe shows the progress bar if one was created; onError and onComplete hide it, and
 * onNext does not. Subclasses implement onSuccess and may override onFailure, reading statusMsg,
 * which is set just before either runs.
 */
package com.selrorex.ems.http;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.http.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of one API call: a response whose error code is not 0, an HTTP error or a transport
 * error ends in onFailure with the server's message in statusMsg; anything else in onSuccess
 * (statusMsg then holds the response's message, if any).
 * With an activity, its progress bar shows while the call runs (unless asked not to).
 */
public abstract class BaseObserver<T> implements Observer<T> {

    protected Activity mActivity;
    protected String statusMsg;
    private ProgressBarMain mProgressBar;

    public BaseObserver() {
    }

    public BaseObserver(Activity activity) {
        this(activity, true);
    }

    public BaseObserver(Activity activity, boolean isShowProgress) {
        mActivity = activity;
        if (activity != null && isShowProgress) {
            mProgressBar = new ProgressBarMain(activity);
        }
    }

    protected abstract void onSuccess(T t);

    protected void onFailure(BaseResponse.Error error) {
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mProgressBar != null) {
            mProgressBar.show();
        }
    }

    @Override
    public void onNext(T t) {
        // getError never returns null, and a response without an error object gets code 0 and goes
        // to onSuccess; values that are not a BaseResponse always go to onSuccess.
        if (t instanceof BaseResponse && ((BaseResponse) t).getError().getCode() != 0) {
            BaseResponse.Error error = ((BaseResponse) t).getError();
            statusMsg = error.getMessage();
            onFailure(error);
        } else {
            if (t instanceof BaseResponse) {
                statusMsg = ((BaseResponse) t).message;
            }
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        hideProgress();
        e.printStackTrace();
        BaseResponse.Error error = null;
        if (e instanceof HttpException) {
            try {
                // Tries to read the server's error envelope from the HTTP error body; a read or
                // parse failure is caught and handled by the fallback below.
                BaseResponse response = new Gson().fromJson(((HttpException) e).response().errorBody().string(), BaseResponse.class);
                error = response == null ? null : response.getError();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (error == null || error.getMessage() == null) {
                // Example: a 404 whose body has no error message yields an Error with code 404 and
                // the exception's message.
                error = new BaseResponse.Error(((HttpException) e).code(), e.getMessage());
            }
        } else {
            // Failures without an HTTP response, such as a timeout, get code -1.
            error = new BaseResponse.Error(-1, e.getMessage());
        }
        statusMsg = error.getMessage();
        onFailure(error);
    }

    @Override
    public void onComplete() {
        hideProgress();
    }

    protected void showMessage(String message) {
        if (mActivity != null && message != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
    }
}
