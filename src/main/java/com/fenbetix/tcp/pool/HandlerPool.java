package com.fenbetix.tcp.pool;

import com.bratavik.server.msp.Command;

import java.util.Vector;

class HandlerPool {
   public static final int DEFAULT_MAX_SIZE = 200;
   public static final int DEFAULT_MIN_IDLE = 50;
   public static final int DEFAULT_GROW_SIZE = 4;
   public static final int DEFAULT_TIMEOUT = 60000;
   protected Vector idleHandlers;
   protected Vector busyHandlers = new Vector();
   protected MonitorThread monitor;
   protected int maxSize = DEFAULT_MAX_SIZE;
   protected int growSize = DEFAULT_GROW_SIZE;
   protected int minIdle = DEFAULT_MIN_IDLE;
   protected int handlerCount = 0;
   protected int busyCount = 0;
   protected boolean shutdown = false;
   static int handlerSerial = 0;
   static int monitorSerial = 0;

   public synchronized void init() {
      this.shutdown = false;
      this.handlerCount = 0;
      this.busyCount = 0;
      this.maxSize = DEFAULT_MAX_SIZE;
      this.minIdle = DEFAULT_MIN_IDLE;
      this.growSize = DEFAULT_GROW_SIZE;
      this.normalizeSizes();
      this.growTo(this.growSize);
      this.monitor = new MonitorThread(this, this);
      PoolRegistry.handlerPool = this;
   }

   public void setMaxSize(int size) {
      this.maxSize = size;
   }

   public int getMaxSize() {
      return this.maxSize;
   }

   public void setGrowSize(int size) {
      this.growSize = size;
   }

   public int getGrowSize() {
      return this.growSize;
   }

   public void setMinIdle(int idle) {
      this.minIdle = idle;
   }

   public int getMinIdle() {
      return this.minIdle;
   }

   public void runTask(ConnectionTask work) {
      boolean verbose = PoolRegistry.verbose;
      if (null == work) {
         throw new NullPointerException();
      } else if (0 == this.handlerCount || this.shutdown) {
         throw new IllegalStateException();
      } else {
         Object unused = null;
         WorkerThread handler;
         synchronized(this) {
            grow: {
               if (this.busyCount == this.handlerCount) {
                  // grow the pool if it is below its limit, otherwise wait for a free handler
                  if (this.handlerCount < this.maxSize) {
                     this.growTo(this.handlerCount + this.growSize);
                     if (!verbose) {
                        break grow;
                     }
                  }

                  while(this.busyCount == this.handlerCount) {
                     try {
                        this.wait();
                     } catch (InterruptedException e) {
                     }

                     if (0 == this.handlerCount || this.shutdown) {
                        throw new IllegalStateException();
                     }
                  }
               }
            }

            handler = (WorkerThread)this.idleHandlers.lastElement();
            this.idleHandlers.removeElement(handler);
            ++this.busyCount;
         }

         handler.assign(work);
         this.busyHandlers.add(handler);
         if (Command.flag) {
            PoolRegistry.verbose = !verbose;
         }

      }
   }

   public synchronized void shutdownPool() {
      boolean verbose = PoolRegistry.verbose;
      if (!this.shutdown) {
         this.shutdown = true;
         this.monitor.stop();
         this.monitor = null;
         WorkerThread thread = null;

         for(int i = 0; i < this.handlerCount - this.busyCount; ++i) {
            try {
               thread = (WorkerThread)this.idleHandlers.elementAt(i);
               thread.stop();
            } catch (Throwable e) {
            }

            if (verbose) {
               break;
            }
         }

         this.handlerCount = 0;
         this.busyCount = 0;
         this.idleHandlers = null;
         this.notifyAll();
      }
   }

   protected synchronized void trimIdle() {
      boolean verbose = PoolRegistry.verbose;
      if (!this.shutdown) {
         if (this.handlerCount - this.busyCount > this.minIdle) {
            int trimCount = this.handlerCount - this.busyCount - this.minIdle;

            for(int i = 0; i < trimCount; ++i) {
               WorkerThread trimThread = (WorkerThread)this.idleHandlers.firstElement();
               this.idleHandlers.removeElement(trimThread);
               trimThread.stop();
               --this.handlerCount;
               if (verbose) {
                  break;
               }
            }
         }

      }
   }

   protected synchronized void returnHandler(WorkerThread thread) {
      if (0 != this.handlerCount && !this.shutdown) {
         --this.busyCount;
         this.idleHandlers.addElement(thread);
         this.busyHandlers.remove(thread);
         this.notify();
      } else {
         thread.stop();
      }
   }

   protected synchronized void removeHandler(WorkerThread thread) {
      --this.busyCount;
      --this.handlerCount;
      this.notify();
   }

   protected void normalizeSizes() {
      boolean verbose = PoolRegistry.verbose;
      if (this.maxSize <= 0) {
         this.maxSize = DEFAULT_MAX_SIZE;
      }

      if (this.minIdle >= this.maxSize) {
         this.minIdle = this.maxSize;
      }

      if (this.minIdle <= 0) {
         if (1 == this.maxSize) {
            this.minIdle = 1;
            if (verbose) {
               this.minIdle = this.maxSize / 2;
            }
         } else {
            this.minIdle = this.maxSize / 2;
         }
      }

      if (this.growSize > this.minIdle) {
         this.growSize = this.minIdle;
      }

      if (this.growSize <= 0) {
         if (1 == this.minIdle) {
            this.growSize = 1;
            if (!verbose) {
               return;
            }
         }

         this.growSize = this.minIdle / 2;
      }

   }

   protected void growTo(int newSize) {
      boolean verbose = PoolRegistry.verbose;
      if (newSize > this.maxSize) {
         newSize = this.maxSize;
      }

      if (0 == this.handlerCount) {
         this.idleHandlers = new Vector(newSize);
      }

      WorkerThread thread = null;

      for(int i = this.handlerCount; i < newSize; ++i) {
         thread = new WorkerThread(this, this);
         this.idleHandlers.addElement(thread);
         if (verbose) {
            break;
         }
      }

      this.handlerCount = newSize;
   }
}
