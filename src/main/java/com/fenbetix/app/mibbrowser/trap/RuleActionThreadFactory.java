/*
 * Creates the daemon threads that run delayed rule actions, numbering them from a counter that the
 * caller supplies.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class RuleActionThreadFactory implements ThreadFactory
{
    /**
     * Passed in, so several factories can share one numbering sequence.
     */
    private final AtomicInteger threadNumber;

    RuleActionThreadFactory(final AtomicInteger threadNumber) {
        this.threadNumber = threadNumber;
    }

    public Thread newThread(final Runnable r) {
        // incrementAndGet numbers the first thread 1 when the counter starts at 0.
        final Thread t = new Thread(r, "Rule Action Delay-" + this.threadNumber.incrementAndGet());
        // Daemon threads do not keep the JVM alive when delayed actions are still pending at exit.
        t.setDaemon(true);
        return t;
    }
}
