/*
 * Buffers up to 512 outbound messages; a full queue drops the new message and sets overflowed
 * rather than blocking.
 */
package com.fenbetix.server.diagnostics;

import java.util.concurrent.ArrayBlockingQueue;

final class OutboundQueue {
    final ArrayBlockingQueue<OutboundMessage> queue = new ArrayBlockingQueue<OutboundMessage>(512);
    volatile boolean overflowed;
    volatile boolean disconnect;

    final void offer(OutboundMessage message) {
        if(!queue.offer(message)) {
            overflowed = true;
        }
    }
}
