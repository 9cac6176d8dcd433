package com.fenbetix.tcp.pool;

import com.bratavik.server.msp.Command;

public class WorkerThread implements Runnable {
   HandlerPool pool;
   Thread thread;
   ConnectionTask task;
   boolean stopped;
   boolean hasTask;
   boolean fresh;
   Object[] taskArgs;
   final HandlerPool owner;

   WorkerThread(HandlerPool owner, HandlerPool pool) {
      boolean verbose = PoolRegistry.verbose;
      this.owner = owner;
      this.taskArgs = null;
      this.task = null;
      this.stopped = false;
      this.hasTask = false;
      this.pool = pool;
      this.thread = new Thread(this);
      this.thread.setName("fenbetix TCP Socket handler thread_" + HandlerPool.monitorSerial++);
      PoolRegistry.register(this.thread);
      int pri = PoolRegistry.getPriority2(this.thread.getName());
      if (pri > 0) {
         this.thread.setPriority(pri);
      }

      this.thread.start();
      this.fresh = true;
      this.taskArgs = null;
      if (verbose) {
         Command.flag = !Command.flag;
      }

   }

   @Override
   public void run() {
      boolean verbose = PoolRegistry.verbose;

      while(true) {
         try {
            while(true) {
               synchronized(this) {
                  if (!this.hasTask && !this.stopped) {
                     this.wait();
                  }
               }

               if (this.stopped && !verbose) {
                  return;
               }

               try {
                  if (this.fresh) {
                     this.taskArgs = this.task.getArgs();
                     this.fresh = false;
                  }

                  if (this.hasTask) {
                     this.task.handle(this.taskArgs);
                  }
               } catch (Throwable e) {
                  this.stopped = true;
                  this.hasTask = false;
                  this.pool.removeHandler(this);
               } finally {
                  if (this.hasTask) {
                     this.hasTask = false;
                     this.pool.returnHandler(this);
                  }

               }

               if (this.stopped && !verbose) {
                  return;
               }
            }
         } catch (InterruptedException e) {
            if (verbose) {
               return;
            }
         }
      }
   }

   public synchronized void assign(ConnectionTask work) {
      if (work == null) {
         throw new NullPointerException("No Runnable");
      } else {
         this.task = work;
         this.fresh = true;
         this.hasTask = true;
         this.notify();
      }
   }

   public synchronized void stop() {
      this.stopped = true;
      this.notify();
   }

   public ConnectionTask getTask() {
      return this.task;
   }
}
