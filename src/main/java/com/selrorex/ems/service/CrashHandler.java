/*
 * Replaces the app's default uncaught-exception handler. It shows the error message as a toast,
 * keeps the crashing thread alive long enough for the toast to appear, then passes the exception
 * to the handler that was installed before it. The Context used for the toast is held in a field
 * that the switch methods replace.
 */
package com.selrorex.ems.service;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.selrorex.ems.activity.LoginActivity;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Created eagerly, so getInstance returns the same instance that init installs.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler exceptionHandler;

    public static CrashHandler getInstance(){
        if (null == INSTANCE) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public void switchContext(Context context){
        this.context = context;
    }

    private CrashHandler() {
    }

    /**
     * Saves the previous default handler and installs this one. Calling init again keeps the saved
     * handler, so this handler never becomes its own fallback.
     */
    public CrashHandler init(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            this.exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        return INSTANCE;
    }

    public void switchCrashActivity(Context activity) {
        context = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // After the toast and the log line, the saved handler runs and ends the process.
        handleException(throwable);
        Log.i(TAG,"throwable",throwable);
        if (exceptionHandler != null) {
            exceptionHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Toasts need a Looper, and the crashing thread cannot show one itself, so a new thread
     * prepares its own Looper and loops to display the message. The crashing thread then sleeps 10
     * seconds so the toast stays visible before the previous handler runs.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "Error message ："+ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d(TAG,""+context);
                Looper.loop();
            }
        }).start();
        try {
            Thread.sleep(10*1000);
        } catch (InterruptedException e) {
            Log.e(TAG,"error",e);
        }
        return true;
    }

    private void restartApp() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
