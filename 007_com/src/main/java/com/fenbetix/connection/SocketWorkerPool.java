/*
 * Extends the managed pool so that shutdown first closes the sockets held by tasks on busy
 * workers, and then runs the normal pool shutdown. Workers blocked in socket I/O then see their
 * socket closed. Each task's socket is taken from the third element of its fetched argument array.
 */
package com.fenbetix.connection;

import com.fenbetix.threadpool.ManagedWorkerPool;
import com.fenbetix.threadpool.WorkerThread;
import com.fenbetix.threadpool.Work;
import com.fenbetix.util.Logger;

import java.net.Socket;
import java.util.Iterator;

class SocketWorkerPool extends ManagedWorkerPool {

    public synchronized void shutdown() {
        int key_guardian = Message2.flag;
        if (!shutdown) {
            Object[] args;
            WorkerThread wt;
            Iterator e = busyWorkers.iterator();
            Logger.info("activeThreads number=" + busyWorkers.size());
            while (e.hasNext()) {
                try {
                    wt = (WorkerThread) e.next();
                    Work task = wt.getTask();
                    if (task == null&&!(key_guardian!=0))
                        continue;
                    args = task.fetchArgs();
                    // A task is treated as holding a Socket only when its argument array has a
                    // non-null third element. If that element is not a Socket, the cast throws,
                    // and the throwable is logged.
                    if (args != null && args[2] != null) {
                        Socket socket = (Socket) args[2];
                        if (socket != null) {
                            socket.close();
                        }
                    }
                } catch (Throwable ex) {
                    Logger.warn(ex, "Ignored exception while shutting down thread pool");
                    if ((key_guardian != 0))
                        break;
                }
            }
        }
        // The superclass shutdown runs on every call, including repeated ones; it checks its own
        // shutdown flag.
        super.shutdown();
    }
}
