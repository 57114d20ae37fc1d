/*
 * Builds Runnables that show an API error message as a short Toast and then run an optional
 * callback, and holds a set of error code strings for lookups.
 */
package com.selrorex.ems.service;

import android.content.Context;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.Set;

public class ApiErrorCode {
    /**
     * Shortcut for the three-argument form with no callback.
     */
    public static Runnable getErrorMsg(final Context context, final String msg) {
        return getErrorMsg(context, msg, null);
    }

    /**
     * Nothing is shown until the returned Runnable runs, and Toast needs a thread with a Looper,
     * such as the main thread. The callback runs after the toast is shown.
     */
    public static Runnable getErrorMsg(final Context context, final String msg, final ApiErrorCode.Callback callback) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // A message equal to "null" in any case, e.g. "NULL", shows "timeout." instead; an
                // actual null falls to the else branch and shows an empty toast.
                if(msg != null && "null".equals(msg.toLowerCase())) {
                    Toast.makeText(context, "timeout.", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
                }
                if(callback!=null){
                    callback.onCallback();
                }
            }
        };

        return run;
    }

    public interface Callback {
        public void onCallback();
    }

    /**
     * Codes are plain strings, so a lookup needs the exact text, e.g. "7115", not the number.
     */
    public static final Set<String> errorCodeSet;
    static {
        errorCodeSet = Sets.newHashSet(new String[]{ "7000", //unknown error
                                                     "7100", //unknown token header/cookie
                                                     "7104", //too many requests on mobile device
                                                     "7301",
                                                     "7302",
                                                     "7303",
                                                     "7304",
                                                     "7106",  //header contains token
                                                     "7115" //token revoked or expired
                                                    });
    }
}
