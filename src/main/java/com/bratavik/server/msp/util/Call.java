package com.bratavik.server.msp.util;

/**
 * Stands in for the master-probe link, which no part holds: a call queued for another machine.
 * The link that posts it there (HTTPS to the probe's /msp/ssl/do) is not part of this build, so
 * every invoke answers unsuccessfully.
 */
public class Call {
    private final long _id;

    public Call(long id) {
        _id = id;
    }

    public long getId() {
        return _id;
    }

    /** Answers that no probe link exists to reach the url. */
    public Response invoke(String url) {
        return new Response(false);
    }

    /** The outcome of an invoke. */
    public static class Response {
        private final boolean _successful;

        public Response(boolean successful) {
            _successful = successful;
        }

        public boolean isSucessful() {
            return _successful;
        }
    }
}
