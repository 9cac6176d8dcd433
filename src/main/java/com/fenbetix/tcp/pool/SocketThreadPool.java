package com.fenbetix.tcp.pool;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.util.Logger;

public class SocketThreadPool extends PooledExecutor {
   public SocketThreadPool(String name, int size) {
      super(size);
      this.threadFactory_ = new NamedThreadFactory(name);
      PoolRegistry.builderPool = this;
   }

   @Override
   public void execute(Runnable command) throws InterruptedException {
      int size = this.poolSize_;
      if (!this.shutdown_ && size >= this.maximumPoolSize_) {
         Logger.warn((Object)("Thread pool reaches max size:" + this.maximumPoolSize_));
      }

      super.execute(command);
   }
}
