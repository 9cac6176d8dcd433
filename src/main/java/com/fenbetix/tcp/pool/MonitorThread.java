package com.fenbetix.tcp.pool;

public class MonitorThread implements Runnable {
   HandlerPool pool;
   Thread thread;
   boolean stopped;
   final HandlerPool owner;

   MonitorThread(HandlerPool owner, HandlerPool pool) {
      this.owner = owner;
      this.stopped = false;
      this.pool = pool;
      this.thread = new Thread(this);
      this.thread.setName("fenbetix TCP Socket handler monitor thread");
      PoolRegistry.register(this.thread);
      int pri = PoolRegistry.getPriority2(this.thread.getName());
      if (pri > 0) {
         this.thread.setPriority(pri);
      }

      this.thread.start();
   }

   @Override
   public void run() {
      boolean verbose = PoolRegistry.verbose;

      while(true) {
         try {
            while(true) {
               // wakes up every minute to trim surplus idle handlers
               synchronized(this) {
                  this.wait(60000L);
               }

               if (this.stopped && !verbose) {
                  return;
               }

               this.pool.trimIdle();
            }
         } catch (Throwable e) {
         }
      }
   }

   public synchronized void stop() {
      this.stopped = true;
      this.notify();
   }
}
