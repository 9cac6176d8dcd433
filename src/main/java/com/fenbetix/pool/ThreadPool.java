package com.fenbetix.pool;

/**
 * a ThreadPool runs tasks on threads which have been previously created.
 */
public interface ThreadPool
{
    public void start();

    public void shutdown();

    public void setMaxThreads(int maxThread);

    /**
     * Hands the task to the pool to run on one of its threads.
     */
    public void runIt(ThreadTask task);

    /**
     * Number of pool threads currently running a task.
     */
    public int getActiveThreadCount();
}
