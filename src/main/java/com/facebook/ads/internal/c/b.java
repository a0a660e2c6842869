/*
 * Collects download tasks for two caches and runs them as one batch. Callers queue URLs with
 * a(String) or b(String), then call a(callback), which snapshots and clears the queue and hands
 * the batch to a runner thread. That thread submits each task to the shared five-thread pool,
 * waits on them, and posts the outcome to the handler; c(String) delegates to the string cache.
 */
package com.facebook.ads.internal.c;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b {
    private static final String TAG = b.class.getSimpleName();
    /**
     * Shared by all instances. Runs the tasks; batch runners wait on their tasks from a separate
     * executor so they never occupy these five threads.
     */
    private final static ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);
    private final static ExecutorService RUNNER_EXECUTOR = Executors.newCachedThreadPool();
    private final c diskCache;
    private final d stringCache;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so callbacks run
     * there; building it on a thread without a Looper throws.
     */
    private final Handler handler = new Handler();
    /**
     * Holds only the tasks queued since the last batch; a(callback) empties it.
     */
    private final List<Callable<Boolean>> tasks;


    public b(Context context) {
        this.diskCache = c.a(context);
        this.stringCache = d.a(context);
        this.tasks = new ArrayList<>();
    }

    // Runs all queued tasks in parallel, then reports success or failure to the callback on the handler's thread.
    public void a(final com.facebook.ads.internal.c.a callback) {
        // The copy lets tasks.clear() below run at once without changing the batch the runner
        // thread reads.
        final ArrayList<Callable<Boolean>> pending = new ArrayList<>(tasks);
        RUNNER_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                List<Future<Boolean>> futures = new ArrayList(pending.size());
                for (Callable<Boolean> task : pending) {
                    futures.add(EXECUTOR.submit(task));
                }
                try {
                    // Waits in submission order; the first failure posts b() and returns without
                    // waiting on the rest, which keep running in the pool. With no tasks the loop
                    // does nothing and a() is posted at once.
                    for (Future<Boolean> future : futures) {
                        future.get();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e(TAG, "Exception while executing cache downloads.", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.b();
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a();
                    }
                });
            }
        });
        tasks.clear();
    }

    public void a(String url) {
        tasks.add(new DiskCacheTask(url));
    }

    public void b(String url) {
        tasks.add(new StringCacheTask(url));
    }

    public String c(String url) {
        return stringCache.b(url);
    }

    private class DiskCacheTask implements Callable {

        private final String url;

        public DiskCacheTask(String url) {
            super();
            this.url = url;
        }

        /**
         * Always returns true, so a task fails only by throwing, which get() reports as
         * ExecutionException.
         */
        public Boolean execute() {
            diskCache.a(url);
            return true;
        }

        @Override
        public Object call() {
            return execute();
        }
    }

    private class StringCacheTask implements Callable {

        private final String url;

        public StringCacheTask(String url) {
            super();
            this.url = url;
        }

        public Boolean execute() {
            stringCache.a(url);
            return true;
        }

        @Override
        public Object call() {
            return execute();
        }
    }
}
