package com.fenbetix.pool;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

/**
 * Names each new thread "prefix-N", registers it with ThreadRegistry and gives it the priority
 * stored there for its name.
 */
class NamedThreadFactory implements ThreadFactory {
    private String namePrefix;

    /**
     * Shared by every factory, so numbering continues across pools, e.g. "a-0", then "b-1".
     */
    static int threadCount = 0;

    public NamedThreadFactory(String name) {
        namePrefix = name;
    }

    public Thread newThread(Runnable runnable) {
        Thread t = new Thread(runnable, namePrefix + "-" + (threadCount++));

        ThreadRegistry.addThread(t);

        int threadPriority = ThreadRegistry.getThreadPriority(t.getName());

        // A priority of 0 or less leaves the thread's inherited priority unchanged.
        if (threadPriority > 0) {
            t.setPriority(threadPriority);
        }

        return t;
    }
}
