package com.fenbetix.tcp.pool;

public class DefaultHandlerPool extends HandlerPool implements ThreadPool {
   @Override
   public int getBusyCount() {
      return this.busyCount;
   }
}
