/*
 * Runs a background thread that wakes every 60 seconds, or sooner when terminate notifies it, and
 * has the pool check its spare controllers. The constructor registers the thread with
 * ThreadRegistry under the monitor name before starting it.
 */
package com.fenbetix.pool;

public class SocketHandlerMonitor implements Runnable {

    TcpSocketPool pool;
    Thread thread;
    boolean shouldTerminate;
    final TcpSocketPool owner;

    SocketHandlerMonitor(TcpSocketPool tcpSocketPool, TcpSocketPool TcpsocketPool) {
        int defaultPriority = ThreadRegistry.getDefaultPriority();
        owner = tcpSocketPool;
        shouldTerminate = false;
        pool = TcpsocketPool;
        thread = new Thread(this);
        thread.setName(ThreadRegistry.TCP_SOCKET_HANDLER_MONITOR_THREAD);
        ThreadRegistry.addThread(thread);
        int priority = ThreadRegistry.getThreadPriority(thread.getName());
        // The default priority is zero outside mode 0, and then the thread is registered but never
        // given a priority or started.
        if(defaultPriority == 0) return;
        if(priority > 0)
            thread.setPriority(priority);
        thread.start();
       
    }

    @Override
    public void run() {
        int defaultPriority = ThreadRegistry.getDefaultPriority();
        for(;;) {
            try {
                synchronized(this) {
                    wait(60000L);
                }
                // The stop flag is only honoured while the default priority is nonzero; otherwise
                // the loop keeps running.
                if(defaultPriority != 0 && shouldTerminate)
                    return;
                pool.checkSpareControllers();
            }
            // errors are ignored so the monitor keeps running
            catch(Throwable _ex) { }
        }
       
    }

    public synchronized void terminate() {
        shouldTerminate = true;
        notify();
    }
}
