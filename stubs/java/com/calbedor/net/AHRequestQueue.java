// Stand-in for the host's network library: a queue that runs its requests one after another.
package com.calbedor.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AHRequestQueue {
    /** Requests without a queue of their own run here, several at a time. */
    public static final AHRequestQueue DEFAULT = new AHRequestQueue(Executors.newCachedThreadPool());

    final ExecutorService executor;

    public AHRequestQueue(boolean unused) {
        this(Executors.newSingleThreadExecutor());
    }

    private AHRequestQueue(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable request) {
        executor.execute(request);
    }
}
