/*
 * Writes info and debug messages to the Android log under the fixed tag EpassSDK, through one
 * eagerly created shared instance.
 */
package com.garvotor.epassbase.log;

import android.util.Log;

/**
 * Description：
 * <p>日志输出</p>
 */
public class LogUtil {
    public static final String TAG = "EpassSDK";
    public static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }
}
