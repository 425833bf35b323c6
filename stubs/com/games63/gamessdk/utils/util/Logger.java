package com.games63.gamessdk.utils.util;

/**
 * Stand-in for the platform SDK's log switch (the real SDK is not available here).
 */
public class Logger {

    public static int debugLevel;

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }
}
