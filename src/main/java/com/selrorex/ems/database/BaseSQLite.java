/*
 * Holds the Context that subclasses pass to EmsSQLiteHelper, plus a log tag naming the runtime
 * subclass.
 */
package com.selrorex.ems.database;

import android.content.Context;

/**
 * 基础数据库操作类
 * 
 */
public class BaseSQLite {
    protected final String LOG_TAG = this.getClass().getSimpleName();
    protected Context mContext = null;

    public BaseSQLite(Context context) {
        mContext = context;
    }
    
}
