/*
 * A minimal async task: execute calls onPreExecute on the calling thread, queues doInBackground on
 * one shared worker thread, then posts the result to onPostExecute through a main-looper Handler.
 * The executor is static and single-threaded, so the tasks of all subclasses run one at a time in
 * the order they were submitted.
 */
package io.nn.lpop;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread, one task after another, then onPostExecute on the main
 * thread.
 */
public abstract class BackgroundTask<Params, Result> {
    /**
     * A daemon thread, so a waiting queue never keeps the process from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        // Created on each call; it is bound to the main looper whatever thread execute runs on.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        onPreExecute();
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            // If doInBackground throws, this post never happens and onPostExecute is not called.
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
