/*
 * Thread pool whose shutdown closes the client sockets of its active worker threads before the
 * normal ThreadPool shutdown runs. Each worker's runnable exposes init data, and its third element
 * is taken as that client's Socket.
 */
package com.fenbetix.net.transport;

import com.fenbetix.net.threadpool.PoolThread;
import com.fenbetix.net.threadpool.ThreadPool;
import com.fenbetix.net.threadpool.ThreadPoolRunnable;
import com.fenbetix.util.Logger2;

import java.net.Socket;
import java.util.Iterator;

class SocketThreadPool extends ThreadPool {
    /**
     * Acts only while stopThePool is still false. Threads without a runnable, init data or socket
     * are skipped. A failure for one thread, such as a ClassCastException when the third element
     * is not a Socket or an index error on shorter init data, is logged and the loop moves to the
     * next thread.
     */
    public synchronized void shutdown() {
        int helperIndex = BaseConnection.counter;

        if(helperIndex == 0) {
            if(!this.stopThePool) {
                Iterator i = activeThreads.iterator();
                Logger2.info("activeThreads number=" + activeThreads.size());
                while(i.hasNext()) {
                    try {
                        PoolThread tr = (PoolThread)i.next();
                        ThreadPoolRunnable helper = tr.getThreadPoolRunnable();
                        if(helperIndex == 0) {
                            ThreadPoolRunnable handler = helper;

                            if(helperIndex == 0) {
                                if(handler == null) continue;

                                handler = helper;
                            }
                            Object[] args = handler.getInitData();
                            Object helperHandler = args;
                            if(helperIndex == 0) {
                                helperHandler = args;
                                if(helperHandler == null) continue;

                                helperHandler = args[2];
                            }

                            if(helperIndex == 0) {
                                if(helperHandler == null) continue;

                                helperHandler = args[2];
                            }

                            // the third init value holds the client socket
                            Socket socket = (Socket)helperHandler;

                            if(helperIndex == 0) {
                                if(socket == null) continue;

                                socket = (Socket)args[2];
                            }

                            // Closing the socket makes a worker blocked on it fail its read, so it
                            // can finish before the pool stops.
                            socket.close();
                            continue;
                        }
                        return;
                    } catch(Throwable t) {
                        Logger2.error(t, "Ignored exception while shutting down thread pool");
                        if(helperIndex != 0) {
                            break;
                        }
                    }
                }
            }
        }
        super.shutdown();
    }
}
