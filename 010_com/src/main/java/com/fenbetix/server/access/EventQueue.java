package com.fenbetix.server.access;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Bounded event queue. An event that does not fit sets the overflow flag
 * instead of growing the queue.
 */
final class EventQueue {
    final ArrayBlockingQueue<QueuedEvent> queue = new ArrayBlockingQueue<QueuedEvent>(512);
    volatile boolean overflowed;
    volatile boolean disconnect;

    void offer(QueuedEvent event) {
        // offer never blocks; with 512 events queued the event is dropped, and this class never
        // clears the flag.
        if (!queue.offer(event)) overflowed = true;
    }
}
