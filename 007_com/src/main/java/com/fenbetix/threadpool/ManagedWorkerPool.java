package com.fenbetix.threadpool;

public class ManagedWorkerPool
        extends WorkerPool
        implements PoolControl {

    /**
     * Get the number of active (busy) threads.
     */
    public int getActiveCount() {
        // Read without the pool's lock, so the value may be momentarily stale.
        return busyCount;
    }
}
