/*
 * Background thread that sends queued calls to the master probe, whose address comes from
 * ProbeDao.getMasterProbe. Calls are attempted only while ProbeAction reports a comet connection;
 * otherwise, or after a failure or error, the thread sleeps before looking again. A successful
 * call is removed from the shared CallQueue singleton. The loop runs until shutDown sets the stop
 * flag, which is checked only between passes, so stopping may wait out a sleep in progress.
 */
package com.bratavik.server.msp;

import com.bratavik.server.msp.probe.ProbeAction;
import com.bratavik.server.msp.util.Call;

import org.apache.log4j.Logger;

/**
 * Consume real time command and post it to master.
 */

public class ProbeCallConsumer extends Thread {

    private static final Logger _logger = Logger.getLogger(ProbeCallConsumer.class.getName());

    private boolean _toShutDown = false;

    @Override
    public void run() {
        processQueue();
    }

    public void shutDown() {
        _toShutDown = true;
    }

    private void processQueue() {
        boolean b = Result.loopFlag;
        while (!_toShutDown) {
            if (!CallQueue.getInstance().isEmpty()) {
                //get first in queue
                try {
                    if (ProbeAction.isCometConnected()) {
                        // -1 is the id getMasterProbe gives the master, so this takes the first
                        // call queued for the master.
                        Call call = CallQueue.getInstance().getFirstInProbe(-1L);
                        if (!call.invoke(ProbeDao.getInstance().getMasterProbe().toURL()).isSucessful()) {
                            pauseBeforeRetry();
                            if (b) {
                                CallQueue.getInstance().remove(call.getId());
                            }
                            if (!b) {
                                continue;
                            }
                        }
                        else {
                            CallQueue.getInstance().remove(call.getId());
                            if (!b) {
                                continue;
                            }
                        }
                    }
                    pauseBeforeRetry();
                    continue;
                }
                catch (Throwable t) {
                    _logger.error("", t);
                    pauseBeforeRetry();
                    if (!b) {
                        continue;
                    }

                }
            }
            pauseBeforeRetry();
        }
    }

    private void pauseBeforeRetry() {
        try {
            // Sleeps 60000 ms, one minute; an interrupt is only logged and ends the pause early,
            // it does not stop the loop.
            sleep(60000);
        }
        catch (InterruptedException e) {
            _logger.error("", e);
        }
    }
}
