/*
 * Creates threads named "prefix-N", registers each one with ThreadPoolManager and applies any
 * configured priority. For example, prefix "agent" gives "agent-0", then "agent-1".
 */
package com.fenbetix.threadpool;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

class NamedThreadFactory
    implements ThreadFactory
{
    private String namePrefix;

    /**
     * Static, so the numbering keeps increasing across every factory instance.
     */
    static int threadCount = 0;

    public NamedThreadFactory(String name)
    {
        namePrefix = name;
    }//  end of NamedThreadFactory.

    public Thread newThread(Runnable runnable)
    {
        Thread t = new Thread(runnable, namePrefix + "-" + (threadCount++));

        ThreadPoolManager.addThread(t);

        int threadPriority = ThreadPoolManager.getThreadPriority(t.getName());

        // A priority of zero or less leaves the thread's default priority in place.
        if (threadPriority > 0)
        {
            t.setPriority(threadPriority);
        }

        return t;
    }//  end of newThread.
}//  end of class NamedThreadFactory.
