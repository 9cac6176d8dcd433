package com.fenbetix.transport;

import com.fenbetix.tcp.pool.ConnectionTask;
import com.fenbetix.tcp.pool.DefaultHandlerPool;
import com.fenbetix.tcp.pool.WorkerThread;
import com.fenbetix.util.Logger;

import java.net.Socket;
import java.util.Iterator;

class SocketClosingPool extends DefaultHandlerPool {
   @Override
   public synchronized void shutdownPool() {
      int debug = DataPacket.debugMode;
      if (!this.shutdown) {
         Iterator iter = this.busyHandlers.iterator();
         Logger.info("activeThreads number=" + this.busyHandlers.size());

         while(iter.hasNext()) {
            try {
               WorkerThread w = (WorkerThread)iter.next();
               ConnectionTask task = w.getTask();
               if (task != null || debug != 0) {
                  Object[] args = task.getArgs();
                  if (args != null && args[2] != null) {
                     Socket socket = (Socket)args[2];
                     if (socket != null) {
                        socket.close();
                     }
                  }
               }
            } catch (Throwable e) {
               Logger.logError(e, "Ignored exception while shutting down thread pool");
               if (debug != 0) {
                  break;
               }
            }
         }
      }

      super.shutdownPool();
   }
}
