package com.fenbetix.pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The TCP socket handler pool: each ThreadTask runs on a thread named
 * "fenbetix TCP Socket handler thread_N", registered with ThreadRegistry so that its priority and
 * the pool size can be changed there. A TcpSocketMonitor thread wakes every minute and calls
 * checkSpareControllers, which lets idle threads go.
 */
public class ThreadPoolImpl implements ThreadPool {

    /**
     * Default maximum number of handler threads.
     */
    public static final int DEFAULT_MAX_THREADS = 200;

    /**
     * Idle handler threads above zero end after this many seconds.
     */
    public static final int KEEP_ALIVE_SECONDS = 60;

    private ThreadPoolExecutor _executor;
    private TcpSocketMonitor _monitor;
    private int _maxThreads = DEFAULT_MAX_THREADS;
    private static int _threadCount = 0;

    public ThreadPoolImpl() {
        ThreadRegistry._tcpPool = this;
    }

    public synchronized void start() {
        if (_executor != null) {
            return;
        }
        ThreadFactory factory = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, ThreadRegistry.TCP_SOCKET_HANDLER_THREAD + "_" + nextThreadNumber());
                ThreadRegistry.addThread(t);
                int priority = ThreadRegistry.getThreadPriority(ThreadRegistry.TCP_SOCKET_HANDLER_THREAD);
                if (priority > 0) {
                    t.setPriority(priority);
                }
                return t;
            }
        };
        // Tasks wait in the queue while all _maxThreads threads are busy.
        _executor = new ThreadPoolExecutor(_maxThreads, _maxThreads, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), factory);
        _executor.allowCoreThreadTimeOut(true);
        _monitor = new TcpSocketMonitor(this);
    }

    private static synchronized int nextThreadNumber() {
        return _threadCount++;
    }

    public synchronized void shutdown() {
        if (_monitor != null) {
            _monitor.terminate();
            _monitor = null;
        }
        if (_executor != null) {
            _executor.shutdownNow();
            _executor = null;
        }
    }

    public synchronized void setMaxThreads(int maxThreads) {
        if (maxThreads <= 0) {
            return;
        }
        _maxThreads = maxThreads;
        if (_executor != null) {
            if (maxThreads > _executor.getMaximumPoolSize()) {
                _executor.setMaximumPoolSize(maxThreads);
                _executor.setCorePoolSize(maxThreads);
            } else {
                _executor.setCorePoolSize(maxThreads);
                _executor.setMaximumPoolSize(maxThreads);
            }
        }
    }

    public int getMaxThreads() {
        return _maxThreads;
    }

    public void runIt(final ThreadTask task) {
        ThreadPoolExecutor executor;
        synchronized (this) {
            if (_executor == null) {
                start();
            }
            executor = _executor;
        }
        executor.execute(new Runnable() {
            public void run() {
                task.runIt(task.getInitData());
            }
        });
    }

    public int getActiveThreadCount() {
        ThreadPoolExecutor executor = _executor;
        return executor == null ? 0 : executor.getActiveCount();
    }

    /**
     * Called by the monitor once a minute: drops cancelled work from the queue; idle threads end
     * on their own after KEEP_ALIVE_SECONDS.
     */
    public void checkSpareControllers() {
        ThreadPoolExecutor executor = _executor;
        if (executor != null) {
            executor.purge();
        }
    }
}
