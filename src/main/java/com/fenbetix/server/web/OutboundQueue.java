package com.fenbetix.server.web;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Bounded outbound queue; a frame that does not fit marks the queue as
 * overflowed.
 */
final class OutboundQueue
{
    final ArrayBlockingQueue<OutboundFrame> queue =
            new ArrayBlockingQueue<OutboundFrame>(512);
    volatile boolean overflowed;
    volatile boolean disconnect;

    final void offer(OutboundFrame frame)
    {
        // offer never blocks. When all 512 slots are full, the frame is dropped and overflowed is
        // set.
        if (!queue.offer(frame))
            overflowed = true;
    }
}
