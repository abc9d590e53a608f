package com.daltevex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ConcurrentUtils {
    private ConcurrentUtils() {
    }

    /**
     * A pool of named daemon threads, so an owner that never shuts it down does not keep the JVM
     * alive. Idle threads end after a minute. The queue is unbounded, so at most
     * max(corePoolSize, 1) threads run at once; maxPoolSize only bounds the pool's size setting.
     */
    public static ExecutorService newFixedThreadPool(final String name, int corePoolSize, int maxPoolSize) {
        // Throws IllegalArgumentException when maxPoolSize is below corePoolSize or not positive.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            public Thread newThread(Runnable runnable) {
                // Numbering starts at 1: name-1, name-2, and so on.
                final Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Needs the keep-alive above 0, which the 60 seconds give.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
