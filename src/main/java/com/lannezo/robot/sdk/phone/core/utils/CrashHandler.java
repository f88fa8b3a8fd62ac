/*
 * Process-wide uncaught exception handler kept as one static instance. init installs it and
 * remembers the previous default handler, and each crash is logged and written with its stack
 * trace through DocSys.logError, all on the crashing thread.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;

import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.utils.Log;

/**
 * Runs the registered crash runnable before the uncaught exception goes on to the handler that
 * was installed before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();
    private static volatile Runnable crashRunnable;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public static void regCrashRunnable(Runnable runnable) {
        crashRunnable = runnable;
    }

    public synchronized void init(Context context) {
        // A second init returns early, so the handler never records itself as the previous one and
        // chains to itself.
        if (this.context != null) return;
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "crash on " + t.getName() + ":" + e);
        // Any Throwable from logging or the runnable is swallowed so the exception still reaches
        // the previous handler.
        try {
            DocSys.logError("crash:" + android.util.Log.getStackTraceString(e));
            Runnable r = crashRunnable;
            if (r != null) {
                r.run();
            }
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
