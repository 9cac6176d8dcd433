/*
 * Holds a ping target, a count and a timeout in seconds.
 */
package com.fenbetix.server.diagnostics;

final class PingRequest {

    String target;
    int count;
    int timeoutSeconds;

    private PingRequest() {}
}
