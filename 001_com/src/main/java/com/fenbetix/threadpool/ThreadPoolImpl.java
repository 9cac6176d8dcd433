package com.fenbetix.threadpool;

/**
 * implementation of thread-pool based on ThreadPoolBase.
 */
public class ThreadPoolImpl
    extends ThreadPoolBase
    implements ThreadPool
{

    public int getActiveThreadCount()
    {
        // Maintained by ThreadPoolBase.
        return currentThreadsBusy;
    }//  end of getActiveThreadCount.
}
