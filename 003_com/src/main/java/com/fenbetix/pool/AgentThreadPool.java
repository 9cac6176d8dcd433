/*
 * A PooledExecutor that makes its threads through an AgentThreadFactory for the given category and
 * records itself in ThreadRegistry as the agent pool.
 */
package com.fenbetix.pool;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.util.Logger2;

public class AgentThreadPool extends PooledExecutor
{
	public AgentThreadPool(String category,int max)
	{
		super(max);
		this.threadFactory_ = new AgentThreadFactory(category);	
		ThreadRegistry._agentPool = this;
	}
	@Override
    public void execute(Runnable command) throws InterruptedException
    {    	
    	int mode = ThreadRegistry.getMode();
    	// The warning is logged only when the mode is zero; the task is still passed to
    	// super.execute in every case.
    	if(mode == 0 && !this.shutdown_ && this.poolSize_ >= maximumPoolSize_)
    		Logger2.warn("Thread pool reaches max size:"+this.maximumPoolSize_);
    	
    	super.execute(command);  
    }
}
