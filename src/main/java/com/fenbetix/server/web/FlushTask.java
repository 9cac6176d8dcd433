/*
 * Runnable that calls flush on its RowBatcher each time it runs, so flushing can be handed to a
 * thread or executor.
 */
package com.fenbetix.server.web;

class FlushTask implements Runnable {
    final RowBatcher batcher;

    FlushTask(RowBatcher batcher) {
        this.batcher = batcher;
    }

    @Override
    public void run() {
        batcher.flush();
    }
}
