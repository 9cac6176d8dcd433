package com.fenbetix.tcp.pool;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {
   private String namePrefix;
   static int threadCounter = 0;

   public NamedThreadFactory(String namePrefix) {
      this.namePrefix = namePrefix;
   }

   public Thread newThread(Runnable command) {
      Thread t = new Thread(command, this.namePrefix + "-" + threadCounter++);
      PoolRegistry.register(t);
      int pri = PoolRegistry.getPriority2(t.getName());
      if (pri > 0) {
         t.setPriority(pri);
      }

      return t;
   }
}
