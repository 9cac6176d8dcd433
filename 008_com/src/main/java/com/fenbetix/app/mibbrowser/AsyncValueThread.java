package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ValueFormatter;

/**
 * Background thread that formats a request's value and passes the result,
 * together with the request's name, to a {@link ResultCallback}.
 */
public class AsyncValueThread extends Thread {

    private ResultCallback sink;
    private RequestInfo request;

    /**
     * Constructs a new AsyncValueThread.
     *
     * @param sink The callback sink to notify when formatting is complete
     * @param request The request information to be processed
     */
    public AsyncValueThread(ResultCallback sink, RequestInfo request) {
        this.sink = sink;
        this.request = request;
    }

    @Override
    public void run() {
        // Both request values are read on this thread, before formatting starts.
        String input = request.getRawValue();
        String name = request.getName();
        try {
            String result = ValueFormatter.format(input);
            sink.onResult(name, result);
        } catch (Exception e) {
            // ignore
        }
    }
}
