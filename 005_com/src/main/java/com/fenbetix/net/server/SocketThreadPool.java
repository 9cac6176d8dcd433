/*
 * Closes the socket held by each active worker before handing off to the base pool's shutdown, so
 * any read blocked on those sockets fails and the worker can end. Each worker's runnable carries
 * an init-data array whose third slot is the accepted Socket, in the layout
 * TcpSocketServer.process builds.
 */
package com.fenbetix.net.server;

import com.fenbetix.net.threadpool.BasicThreadPool;
import com.fenbetix.net.threadpool.PoolThread;
import com.fenbetix.net.threadpool.ThreadPoolRunnable;
import com.fenbetix.util.Logger2;

import java.net.Socket;
import java.util.Iterator;

class SocketThreadPool extends BasicThreadPool
{


    @Override
    public synchronized void shutdown() {
        // The socket pass runs only while stopThePool is still false; later calls go straight to
        // the base shutdown.
        if (!stopThePool) {
            // close all sockets for active threads
            Iterator iter = activeThreads.iterator();
            int threadNum = activeThreads.size();
            Logger2.info("activeThreads number=" + threadNum);

            while (iter.hasNext()) {
                try {
                    ThreadPoolRunnable runnable = ((PoolThread) iter.next()).getThreadPoolRunnable();
                    if (runnable != null) {
                        Object[] initData = runnable.getInitData();
                        if (initData == null) {
                            continue;
                        }

                        // Slot 2 is TcpSocketServer.SOCKET_INDEX; a bad cast or failed close is
                        // caught below, so one entry cannot stop the loop over the rest.
                        Socket currSocket = (Socket) initData[2];
                        if (currSocket == null) continue;
                        currSocket.close();

                    }
                }
                catch (Throwable e) {
                    // catch all exception and errors, because some socket might have
                    // been closed for other reasons, ignore these ones
                    Logger2.error(e, "Ignored exception while shutting down thread pool");
                }
            } // end of while loop
        }


        // Runs in every case, so the base pool always gets its own shutdown after the sockets are
        // dealt with.
        super.shutdown();
    }



}
