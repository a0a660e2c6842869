package com.obbemex.expenseiq.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link #executeBackground()} on a single worker thread and hands its result
 * to {@link #executeUI(Object)} on the main thread.
 */
public abstract class  AsyncTask<R> {
    /**
     * The handler is bound to the main looper, so executeUI always runs on the main thread
     * whatever thread calls execute.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            R result = executeBackground();

            // The result is read before posting, so executeUI sees the value executeBackground
            // returned.
            handler.post(()-> executeUI(result));
        });
        executor.shutdown();
    }

    public  abstract R executeBackground();

    public abstract void executeUI(R r);

}
