/*
 * Stand-in for AndBase's AbTask (AndBase is not served by any registry): runs each item's get() on a
 * background thread and then its update() on the main thread.
 */
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AbTask");
            t.setDaemon(true);
            return t;
        }
    });

    public static AbTask newInstance() {
        return new AbTask();
    }

    /** The items run one after another: get() in the background, then update() on the main thread. */
    public void execute(final AbTaskItem... items) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (AbTaskItem item : items) {
                    final AbTaskListener listener = item.getListener();
                    if (listener == null) {
                        continue;
                    }
                    listener.get();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.update();
                        }
                    });
                }
            }
        });
    }
}
