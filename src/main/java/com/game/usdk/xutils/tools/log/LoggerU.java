/*
 * A thin wrapper over android.util.Log that tags every line "GameUSDK" and filters messages by one
 * process-wide threshold.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

/**
 * The SDK's log: messages of a priority below the debug level are left out.
 */
public class LoggerU {

    private static final String TAG = "GameUSDK";
    /**
     * Starts at INFO, so debug lines such as HttpTask's reply dumps are dropped until
     * setDebugLevel lowers it.
     */
    private static int debugLevel = Log.INFO;

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, msg);
    }

    private static void log(int priority, String msg) {
        // Android priorities rise from VERBOSE to ERROR, so a level of WARN keeps w and e and
        // drops d and i.
        if (priority >= debugLevel) {
            Log.println(priority, TAG, msg);
        }
    }
}
