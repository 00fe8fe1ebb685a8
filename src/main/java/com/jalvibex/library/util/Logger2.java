package com.jalvibex.library.util;

public class Logger2 {

    /**
     * Passes straight to LogUtil.error.
     */
    public static void error(String tag, String message, Throwable throwable) {
        LogUtil.error(tag, message, throwable);
    }
}
