/*
 * Wraps a bounded read of an input stream as a Callable so it can run on an executor. call()
 * returns the text from NetworkDiagnostics.readBounded, and any exception it throws surfaces
 * through the returned Future.
 */
package com.fenbetix.server.diagnostics;

import java.io.InputStream;
import java.util.concurrent.Callable;

final class StreamReadTask implements Callable<String> {
    final InputStream input;
    final NetworkDiagnostics diagnostics;

    StreamReadTask(NetworkDiagnostics diagnostics, InputStream input) {
        this.diagnostics = diagnostics;
        this.input = input;
    }

    @Override
    public String call() throws Exception {
        return NetworkDiagnostics.readBounded(this.input);
    }
}
