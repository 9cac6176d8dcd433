/*
 * Wraps a bounded stream read as a Callable so it can run on an executor thread and be awaited
 * through a Future.
 */
package com.fenbetix.server.web;

import java.io.InputStream;
import java.util.concurrent.Callable;

class BoundedReadTask implements Callable<String> {
    final InputStream input;
    final NetworkDiagnostics diagnostics;

    BoundedReadTask(NetworkDiagnostics diagnostics, InputStream input) {
        this.diagnostics = diagnostics;
        this.input = input;
    }

    /**
     * Any exception from the static reader reaches the Future's caller wrapped in an
     * ExecutionException.
     */
    public String call() throws Exception {
        return NetworkDiagnostics.readBounded(input);
    }
}
