/*
 * A PooledExecutor whose threads come from a NamedThreadFactory built on the given prefix; the
 * constructor publishes the pool through PoolContext, and execute may log a warning before
 * delegating each task.
 */
package com.fenbetix.pool;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.util.Logger2;

public class AgentThreadPool extends PooledExecutor 
{
	public AgentThreadPool(String prefix,int poolSize)
	{
		super(poolSize);
		super.threadFactory_ = new NamedThreadFactory(prefix);
		PoolContext._agentPool = this;
	}	
	
    @Override
    public void execute(Runnable command)  throws InterruptedException 
    {
	    int[] flags = PoolContext.getFlags();
	    int size = poolSize_;
	    if (flags==null && !shutdown_ && size>=maximumPoolSize_)
	    {
		    size = maximumPoolSize_;
		    Logger2.warn("Thread pool reaches max size:"+size);	
	    }
	    super.execute(command);
    }
}
