package com.bratavik.server.msp;

/**
 * A command that is run as soon as it arrives, its Result going straight back to the sender
 * instead of waiting in the probe's queue.
 */
public abstract class RealTimeCommand extends Command {
    private static final long serialVersionUID = 1L;

    protected RealTimeCommand(long probeID) {
        super(probeID);
    }
}
