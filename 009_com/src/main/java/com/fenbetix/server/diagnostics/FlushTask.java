/*
 * Runnable handed to the row publisher's scheduler, so that a delayed flush calls back into its
 * batcher.
 */
package com.fenbetix.server.diagnostics;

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
