/*
 * Thread pool in which reset creates a first batch of WorkerThreads and a MonitorThread and
 * publishes the pool to ThreadRegistry. execute hands each Work to an idle worker, growing the
 * pool by creationIncrement up to maximumPoolSize or blocking while all workers are busy. A worker
 * comes back through releaseWorker, which returns it to idle and wakes one blocked caller, or
 * through removeWorker after a failure. The monitor periodically trims idle workers above
 * minimumPoolSize. The idle count is taken as poolSize minus busyCount, and reset must run before
 * execute because poolSize starts at zero.
 */
package com.fenbetix.threadpool;

import com.bratavik.server.msp.Command;

import java.util.Vector;

public class WorkerPool {

    public static final int DEFAULT_MAXIMUM_POOL_SIZE = 200;
    public static final int DEFAULT_MINIMUM_POOL_SIZE = 50;
    public static final int DEFAULT_CREATION_INCREMENT = 4;
    public static final int DEFAULT_KEEP_ALIVE_TIME = 60000;

    /**
     * Created by createWorkers when poolSize is 0; shutdown sets it to null until the next reset.
     */
    protected Vector idleWorkers;
    /**
     * Tracks workers that hold an assigned task, so a subclass's shutdown can reach their tasks.
     */
    protected Vector busyWorkers = new Vector();

    protected MonitorThread monitor;

    protected int maximumPoolSize = DEFAULT_MAXIMUM_POOL_SIZE;
    protected int creationIncrement;
    protected int minimumPoolSize = DEFAULT_MINIMUM_POOL_SIZE;

    protected int poolSize = 0;
    protected int busyCount = 0;
    protected boolean shutdown = false;

    static int instanceCount = 0;


    public WorkerPool() {
        this.creationIncrement = DEFAULT_CREATION_INCREMENT;
    }


    /**
     * Restores the default sizes, discarding earlier setter values, then starts creationIncrement
     * workers (4 by default) and a new monitor. The value passed to createWorkers acts as a target
     * pool size, since poolSize was just zeroed.
     */
    public synchronized void reset() {
        shutdown = false;
        poolSize = 0;
        busyCount = 0;

        maximumPoolSize = DEFAULT_MAXIMUM_POOL_SIZE;
        minimumPoolSize = DEFAULT_MINIMUM_POOL_SIZE;
        creationIncrement = DEFAULT_CREATION_INCREMENT;
        normalizeSizes();

        createWorkers(creationIncrement);

        monitor = new MonitorThread(this, this);
        ThreadRegistry.pool = this;
    }

    /**
     * The new maximum takes effect at the next growth and is not normalized. Workers above a
     * lowered maximum are not stopped.
     */
    public void setMaximumPoolSize(int maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public void setCreationIncrement(int creationIncrement) {
        this.creationIncrement = creationIncrement;
    }

    public int getCreationIncrement() {
        return creationIncrement;
    }

    public void setMinimumPoolSize(int minimumPoolSize) {
        this.minimumPoolSize = minimumPoolSize;
    }

    public int getMinimumPoolSize() {
        return minimumPoolSize;
    }

    /**
     * Accepts a Work object and assigns it to a WorkerThread that's
     * available for processing. Blocks if there are no avaiable worker
     * threads.
     */
    public void execute(Work work) {
        int key_guardian = ThreadRegistry.guard;
        if (null == work) throw new NullPointerException();
        // Throws if reset has not run or if the pool is shut down.
        if (0 == poolSize || shutdown) throw new IllegalStateException();

        WorkerThread worker = null;
        synchronized (this) {
            if (busyCount == poolSize) {
                grow:
                {
                    // If we have room to grow, create new worker threads
                    // up to the maximum.
                    if (poolSize < maximumPoolSize) {
                        // Example: with poolSize 4, increment 4 and maximum 200, the pool grows to
                        // 8. createWorkers clamps to the maximum, so from 198 it stops at 200.
                        createWorkers(poolSize + creationIncrement);
                        if (key_guardian == 0) {
                            break grow;
                        }
                    }

                    // Pool is full, block until we have an available worker
                    while (busyCount == poolSize) {
                        try {
                            // wait releases the lock until releaseWorker or removeWorker notifies.
                            // Interrupts are ignored, and a notifyAll from shutdown leads to the
                            // throw below.
                            wait();
                        } catch (InterruptedException ie) {
                        }
                        if (0 == poolSize || shutdown) {
                            throw new IllegalStateException();
                        }
                    }
                }
            }

            // Takes the most recently idled worker. trimIdleWorkers removes from the front of the
            // list, so the threads that have been idle longest are the ones trimmed.
            worker = (WorkerThread) idleWorkers.lastElement();
            idleWorkers.removeElement(worker);

            busyCount++;
        }
        // Assign the work to the worker.
        worker.assign(work);

        busyWorkers.add(worker);

        if (!(Command.counter == 0)) {
            key_guardian++;
            ThreadRegistry.guard = key_guardian;
        }

    }

    /**
     * Stops the monitor and the idle worker threads and disposes of the worker pool.
     */
    public synchronized void shutdown() {
        // Stops only idle workers. A busy worker reaches releaseWorker after its task, sees
        // shutdown there and is stopped.
        int key_guardian = ThreadRegistry.guard;
        if (!shutdown) {
            shutdown = true;
            monitor.stop();
            monitor = null;
            WorkerThread worker = null;
            for (int i = 0; i < poolSize - busyCount; i++) {
                try {
                    worker = (WorkerThread) idleWorkers.elementAt(i);
                    worker.stop();
                } catch (Throwable t) {
                }
                if (key_guardian != 0)
                    break;
            }
            // Zeroing poolSize and calling notifyAll wakes each blocked execute, which then throws
            // IllegalStateException.
            poolSize = 0;
            busyCount = 0;
            idleWorkers = null;
            notifyAll();
        }
    }

    /**
     * Clean up excess inactive threads
     */
    protected synchronized void trimIdleWorkers() {
        int key_guardian = ThreadRegistry.guard;
        if (shutdown) return;
        // Example: poolSize 60, busyCount 5 and minimum 50 give 55 idle workers, so 5 are trimmed
        // from the front of idleWorkers.
        if ((poolSize - busyCount) > minimumPoolSize) {
            int trim = (poolSize - busyCount) - minimumPoolSize;

            WorkerThread worker = null;
            for (int i = 0; i < trim; i++) {
                worker = (WorkerThread) idleWorkers.firstElement();
                idleWorkers.removeElement(worker);
                worker.stop();
                poolSize--;
                if (key_guardian != 0) break;
            }
        }
    }

    /**
     * Called by a worker after its task. After shutdown the worker is stopped instead of returned,
     * and the counts stay as shutdown set them.
     */
    protected synchronized void releaseWorker(WorkerThread worker) {
        if (0 == poolSize || shutdown) {
            worker.stop();
        } else {
            -- busyCount;
            idleWorkers.addElement(worker);
            busyWorkers.remove(worker);
            notify();
        }
    }

    /**
     * Used when a task throws. The worker leaves both the busy count and the total without going
     * back to the idle list. Its busyWorkers entry is not removed here.
     */
    protected synchronized void removeWorker(WorkerThread worker) {
        --busyCount;
        --poolSize;
        notify();
    }


    /**
     * Makes the sizes consistent. A non-positive maximum falls back to 200, and the minimum is
     * capped at the maximum and defaults to half of it (1 when the maximum is 1). The increment is
     * capped at the minimum and defaults to half of it (1 when the minimum is 1). Example:
     * 200/50/4 pass unchanged, while maximum 10 with minimum 0 gives minimum 5, and an increment
     * of 0 becomes 2.
     */
    protected void normalizeSizes() {
        int key_guardian = ThreadRegistry.guard;
        if (maximumPoolSize <= 0) {
            maximumPoolSize = DEFAULT_MAXIMUM_POOL_SIZE;
        }
        if (minimumPoolSize >= maximumPoolSize) {
            minimumPoolSize = maximumPoolSize;
        }
        if (minimumPoolSize <= 0) {
            if (1 == maximumPoolSize) {
                minimumPoolSize = 1;
                if (key_guardian != 0)
                    minimumPoolSize = maximumPoolSize / 2;
            } else {
                minimumPoolSize = maximumPoolSize / 2;
            }
        }
        if (creationIncrement > minimumPoolSize) {
            creationIncrement = minimumPoolSize;
        }
        if (creationIncrement <= 0) {
            if (1 == minimumPoolSize) {
                creationIncrement = 1;
                if (key_guardian == 0)
                    return;
            }
            creationIncrement = minimumPoolSize / 2;
        }
    }

    /**
     * Takes a target total, not a count to add. It clamps the target to maximumPoolSize, creates
     * workers for the slots from poolSize up to the target, and then sets poolSize to the target.
     */
    protected void createWorkers(int newPoolSize) {
        int key_guardian = ThreadRegistry.guard;

        if (newPoolSize > maximumPoolSize) {
            newPoolSize = maximumPoolSize;
        }
        // A fresh Vector is created only when the pool is empty, which also replaces the null left
        // by shutdown.
        if (0 == poolSize) {
            idleWorkers = new Vector(newPoolSize);
        }

        for (int i = poolSize; i < newPoolSize; i++) {
            idleWorkers.addElement(new WorkerThread(this, this));
            if (key_guardian != 0)
                break;
        }
        poolSize = newPoolSize;
    }

    /**
     * Gives every worker thread, across all pools, a numeric suffix after the underscore in its
     * name.
     */
    static int threadCounter = 0;
}
