/*
 * Thread pool whose threads come from an AgentThreadFactory; it publishes itself to ThreadRegistry
 * and warns when a task arrives while the pool is at its maximum size.
 */
package com.fenbetix.pool;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.util.Logger2;

/**
 *  AgentThreadPool extends PooledExecutor. 
 * 
 */
public class AgentThreadPool extends PooledExecutor
{

	public AgentThreadPool(String name, int m)
	{
		super(m);
		threadFactory_ = new AgentThreadFactory(name);
		ThreadRegistry._agentPool = this;
	}

	@Override
	public void execute(Runnable r) throws InterruptedException
	{
    // The warning is skipped when ThreadRegistry.getState() is non-null or after shutdown; the
    // task is passed on to the pool either way.
    if(ThreadRegistry.getState() == null && !shutdown_ && poolSize_ >= maximumPoolSize_)
    {
      Logger2.warn("Thread pool reaches max size:" + maximumPoolSize_);
    }
    super.execute(r);
	}

}
