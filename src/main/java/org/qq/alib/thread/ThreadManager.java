/*
 * An eagerly created singleton that holds a Handler on the main looper and one scheduled worker
 * thread. Delays are in milliseconds for both kinds of task.
 */
package org.qq.alib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * post / postDelayed 在主线程执行，runDelayed 在后台线程执行。
 */
public class ThreadManager {
    private static final ThreadManager mInstance = new ThreadManager();

    public static ThreadManager getInstance() {
        return mInstance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * There is a single thread, so runDelayed tasks run one at a time in order of their due time,
     * and a long task delays the later ones.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public void post(Runnable runnable) {
        // The runnable is queued behind tasks already waiting, even when this is called from the
        // main thread.
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        worker.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
