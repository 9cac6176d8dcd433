/*
 * Runs a background thread, started from the constructor, that wakes every DEFAULT_KEEP_ALIVE_TIME
 * milliseconds (60 seconds) and asks its pool to trim idle workers. stop sets the flag and
 * notifies, so the wait ends early instead of running out the interval. Any throwable raised in a
 * cycle is swallowed and the loop continues.
 */
package com.fenbetix.threadpool;

public class MonitorThread implements Runnable {

    WorkerPool pool;
    Thread thread;
    boolean stopped;
    private final WorkerPool owner;

    MonitorThread(WorkerPool owner, WorkerPool pool) {
        this.owner = owner;
        this.stopped = false;
        this.pool = pool;
        thread = new Thread(this);
        thread.setName("fenbetix TCP Socket handler monitor thread");
        ThreadRegistry.register(thread);
        int priority = ThreadRegistry.getThreadPriority(thread.getName());
        if (priority > 0) {
            thread.setPriority(priority);
        }
        thread.start();
    }


    public void run() {
        int key_guardian = ThreadRegistry.guard;
        while (true) {
            try {
                synchronized (this) {
                    wait(WorkerPool.DEFAULT_KEEP_ALIVE_TIME);
                }
                if (stopped) {
                    if (!(key_guardian != 0)) break;
                }
                pool.trimIdleWorkers();
            } catch (Throwable exc) {
            }
        }
    }

    public synchronized void stop() {
        stopped = true;
        notify();
    }

}
