/*
 * Writes messages to the Android log under the one tag "APP" at the chosen level, dropping null or
 * empty messages and dropping everything while enabled is false. The logError overloads send
 * either a string or a throwable's message to the error level.
 */
package com.belleno.walkup.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public enum Level {
        DEBUG, INFO, WARN, ERROR
    }
    /**
     * Private, and no method here changes it, so logging stays on.
     */
    private static boolean enabled = true;

    public static void log(Level level, String message){
        if (enabled && !TextUtils.isEmpty(message)) {
            switch (level) {
                case DEBUG:
                    Log.d("APP", message);
                    break;
                case INFO:
                    Log.i("APP", message);
                    break;
                case WARN:
                    Log.w("APP", message);
                    break;
                case ERROR:
                    Log.e("APP", message);
                    break;
            }
        }
    }
    public static void logError(String message){
        log(Level.ERROR,message);
    }
    public static void logError(Throwable throwable){
        // A null throwable, or one whose message is null, ends in nothing being logged, because
        // log drops empty text.
        String text = throwable == null ? "" : throwable.getMessage();
        log(Level.ERROR,text);
    }
}
