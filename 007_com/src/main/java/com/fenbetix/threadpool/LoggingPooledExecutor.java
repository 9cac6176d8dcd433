package com.fenbetix.threadpool;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.util.Logger;

/**
 * Child class of PooledExecutor which prints a message when the
 * thread pool reaches max size.
 */
public class LoggingPooledExecutor extends PooledExecutor {

    /**
     * Names threads from the given prefix, and registers this instance as the executor that
     * ThreadRegistry.setPoolSize resizes for BUILDER_THREAD_NAME. A later instance replaces it
     * there.
     */
    public LoggingPooledExecutor(String threadPrefix, int maxPoolCount) {
        super(maxPoolCount);
        threadFactory_ = new NamedThreadFactory(threadPrefix);
        ThreadRegistry.executor = this;
    }

    public void execute(Runnable command) throws InterruptedException {
        // The size is read without holding the pool's lock. The message is only a hint logged
        // before the call that may block or queue.
        int size = poolSize_;
        if (!shutdown_ && size >= maximumPoolSize_) {
            Logger.debug("Thread pool reaches max size:" + maximumPoolSize_);
        }
        super.execute(command);
    }
}
