package com.bratavik.server.msp;

import com.bratavik.common.msp.Probe;
import com.bratavik.server.msp.util.Call;

import org.apache.log4j.Logger;

/**
 * A separate thread that consumes calls sent to a certain probe.
 */
public class MasterCallConsumer extends Thread {
    private static final Logger _logger = Logger.getLogger(MasterCallConsumer.class.getName());

    private Probe _probe;

    public MasterCallConsumer(Probe probe) {
        _probe = probe;
    }

    @Override
    public void run() {
        // When Result.loopFlag is set, an exception leads to two waits in a row before the loop
        // resumes.
        boolean b = Result.loopFlag;
        for (;;) {
            if (!CallQueue.getInstance().isEmpty()) {
                try {
                    // A successful call is removed and the loop goes straight on to the next queued
                    // call. A failed call stays queued and blocks the thread until it is woken.
                    Call call = CallQueue.getInstance().getFirstInProbe(_probe.getId());
                    if (!call.invoke(_probe.toURL()).isSucessful()) {
                        waitForNotify();
                    }
                    else {
                        CallQueue.getInstance().remove(call.getId());
                    }
                    continue;
                }
                catch (Throwable t) {
                    _logger.error("", t);
                    waitForNotify();
                    if (!b) {
                        continue;
                    }
                }
            }
            waitForNotify();
        }
    }

    /**
     * Waits with no timeout, so the thread resumes only after notifyAll2 or an interrupt. An
     * interrupt is logged and treated as a wake-up.
     */
    private void waitForNotify() {
        try {
            synchronized (this) {
                wait();
            }
        }
        catch (InterruptedException e) {
            _logger.error("", e);
        }
    }

    /**
     * Takes this thread's monitor, as Object.notifyAll requires, to release a waitForNotify.
     */
    public void notifyAll2() {
        synchronized (this) {
            notifyAll();
        }
    }

}
