/*
 * Minimal background task helper: execute hands doInBackground to a shared cached thread pool and
 * returns at once, and the result is posted to a Handler bound to the main looper.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * doInBackground runs on a worker thread, onPostExecute then on the main looper.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here leaves the worker's run, so onPostExecute is never
                // posted for that call.
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
