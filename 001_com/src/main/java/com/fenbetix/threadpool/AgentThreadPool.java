/*
 * Extends PooledExecutor so that its threads are named through NamedThreadFactory and the pool
 * registers itself as ThreadPoolManager._agentPool. Before passing each task to the base executor,
 * execute logs a warning if the pool already holds maximumPoolSize_ threads.
 */
package com.fenbetix.threadpool;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.util.Logger2;

public class AgentThreadPool
    extends PooledExecutor
{
    public AgentThreadPool(String name, int numThreads)
    {
        super(numThreads);

        threadFactory_ = new NamedThreadFactory(name);

        // Each new instance replaces the previously registered pool.
        ThreadPoolManager._agentPool = this;
    }//  end of AgentThreadPool.

    @Override
    public void execute(Runnable r) throws InterruptedException
    {
        int nt = poolSize_;
        int flag = ThreadPoolManager._flag;
        if (flag == 0 && !shutdown_)
        {
            if (nt >= maximumPoolSize_)
            {
                Logger2.warn("Thread pool reaches max size:" + maximumPoolSize_);
            }
        }

        super.execute(r);
    }//  end of execute.
}//  end of class AgentThreadPool.
