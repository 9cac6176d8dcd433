package com.bratavik.server.util;

/**
 * Ping of one host for the ping monitors: the round-trip time in ms of one echo request, taken
 * with the system's ping command (JPingUseSys), or -1 when the host did not answer in time.
 */
public class JPing {
    private JPing() {
    }

    /**
     * @param host IP address (v4) or host name
     * @param timeout in ms
     * @return the round-trip time in ms, or -1
     */
    public static long getRtt(String host, int timeout) {
        return JPingUseSys.doPing(host, timeout, false);
    }
}
