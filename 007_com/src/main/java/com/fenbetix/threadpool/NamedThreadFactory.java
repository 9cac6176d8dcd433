/*
 * Creates executor threads named prefix-N, using a counter shared by all factories. It registers
 * each thread with ThreadRegistry and applies a positive priority found for its name. For example,
 * the prefix builder gives builder-0, then builder-1.
 */
package com.fenbetix.threadpool;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;
    static int threadCount = 0;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public Thread newThread(Runnable r) {
        Thread tr = new Thread(r, namePrefix + "-" + (threadCount++));
        ThreadRegistry.register(tr);
        int priority = ThreadRegistry.getThreadPriority(tr.getName());
        if (priority > 0) {
            tr.setPriority(priority);
        }
        return tr;
    }
}
