/*
 * Owns one thread, started in the constructor, that waits until assign stores a Work and sets
 * taskPending. The thread then fetches the task's arguments and runs process with them. After a
 * normal run it clears taskPending and returns itself through releaseWorker. If fetchArgs or
 * process throws, it marks itself stopped and calls removeWorker instead. stop sets the flag and
 * wakes the thread so the loop can end.
 */
package com.fenbetix.threadpool;

import com.bratavik.server.msp.Command;

public class WorkerThread implements Runnable {

    WorkerPool pool;
    Thread thread;
    Work task;
    boolean stopped;
    /**
     * Set by assign and cleared after the task; it also decides whether the finally block releases
     * the worker.
     */
    boolean taskPending;
    /**
     * Set by assign so that the arguments are fetched once per task, on this worker's thread.
     */
    boolean needsArgs;
    Object[] args;
    private final WorkerPool owner;

    WorkerThread(WorkerPool owner, WorkerPool pool) {
        int key_guardian = ThreadRegistry.guard;
        this.owner = owner;
        args = null;
        this.task = null;
        this.stopped = false;
        this.taskPending = false;
        this.pool = pool;

        thread = new Thread(this);
        // ThreadRegistry.register cuts off the underscore suffix, so all workers share one
        // registry group.
        thread.setName("fenbetix TCP Socket handler thread_" + (WorkerPool.threadCounter++));
        ThreadRegistry.register(thread);
        int priority = ThreadRegistry.getThreadPriority(thread.getName());
        if (priority > 0) {
            thread.setPriority(priority);
        }
        thread.start();
        needsArgs = true;
        args = null;
        if (key_guardian != 0)
            Command.counter++;

    }


    public void run() {
        int key_guardian = ThreadRegistry.guard;
        while (true) {
            try {
                synchronized (this) {
                    // Checked under the lock, so an assign or stop made before the wait is not
                    // missed.
                    if (!taskPending && !stopped) {
                        wait();
                    }
                }
                if (stopped) {
                    if (!(key_guardian != 0)) break;
                }
                try {
                    if (needsArgs) {
                        args = task.fetchArgs();
                        needsArgs = false;
                    }
                    if (taskPending) {
                        task.process(args);
                    }
                } catch (Throwable t) {
                    // taskPending is cleared before the finally block runs, so a failed worker is
                    // removed rather than released and its loop ends.
                    stopped = true;
                    taskPending = false;
                    pool.removeWorker(this);
                } finally {
                    if (taskPending) {
                        taskPending = false;
                        pool.releaseWorker(this);
                    }
                }
                if (stopped) {
                    if (!(key_guardian != 0)) break;
                }
            } catch (InterruptedException ie) {
                if (key_guardian != 0) break;
            }
        }
    }

    /**
     * Called by WorkerPool.execute after this worker is taken off the idle list. It rejects null
     * and wakes the waiting thread.
     */
    public synchronized void assign(Work task) {
        if (task == null) throw new NullPointerException("No Runnable");
        this.task = task;
        this.needsArgs = true;
        this.taskPending = true;
        notify();
    }

    public synchronized void stop() {
        stopped = true;
        notify();
    }

    public Work getTask() {
        return task;
    }

}
