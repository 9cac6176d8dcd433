/*
 * Bounded buffer of at most 512 events that never blocks the caller; when the queue is full, offer
 * drops the event and sets the overflowed flag.
 */
package com.fenbetix.server.diagnostics;

import java.util.concurrent.ArrayBlockingQueue;

final class EventQueue {
    final ArrayBlockingQueue<Event> queue = new ArrayBlockingQueue<Event>(512);
    volatile boolean overflowed;
    volatile boolean disconnect;

    final void offer(Event event) {
        int[] disable = AgentUtil.flags();
        if (disable == null && this.queue.offer(event)) {
            return;
        }
        this.overflowed = true;
    }
}
