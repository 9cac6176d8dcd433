/*
 * Operations a managed worker pool exposes: reset, shutdown, resizing, submitting Work and
 * counting busy workers.
 */
package com.fenbetix.threadpool;

public interface PoolControl {

    public void reset();

    public void shutdown();

    public void setMaximumPoolSize(int maximumPoolSize);

    public void execute(Work work);

    public int getActiveCount();

}
