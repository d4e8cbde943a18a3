/*
 * Wraps the uncaught-exception handler that was installed before it. The exception is logged with
 * the thread's name under one fixed tag and then passed on, so the earlier handler's behaviour
 * still follows the log entry.
 */
package kr.co.tellalio.starplayer.util;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtException";

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public UncaughtExceptionHandlerApplication(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
        // With no earlier handler the exception is only logged and goes no further.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
