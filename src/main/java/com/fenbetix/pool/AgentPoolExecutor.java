/*
 * Bounded PooledExecutor that logs a warning when a task arrives at full pool size; the last
 * instance built is the one left in ThreadRegistry._agentPool.
 */
package com.fenbetix.pool;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.util.Logger2;

/**
 * PooledExecutor whose threads come from an AgentThreadFactory named after the pool. The instance
 * publishes itself as ThreadRegistry._agentPool.
 */
public class AgentPoolExecutor extends PooledExecutor {

    public AgentPoolExecutor(String poolName, int max) {
        super(max);
        threadFactory_ = new NamedThreadFactory(poolName);
        ThreadRegistry._agentPool = this;
    }

   @Override
   public void execute(final Runnable task) throws InterruptedException {
      // The warning is skipped after shutdown and while poolSize_ is below maximumPoolSize_, and
      // applies only when ThreadRegistry.getState() is null. The task goes to PooledExecutor
      // either way, so logging does not change how it is queued or run.
      boolean hasStartupArgs = ThreadRegistry.getState() != null;
      if (!hasStartupArgs) {
         if (this.shutdown_) {
            ;
         } else if (this.poolSize_ < this.maximumPoolSize_) {
            ;
         } else {
            Logger2.warn("Thread pool reaches max size:" + this.maximumPoolSize_);
         }
      }

      super.execute(task);
   }
}
