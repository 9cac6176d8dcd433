/*
 * Holds a traceroute target, a hop limit and a timeout in seconds.
 */
package com.fenbetix.server.diagnostics;

final class TracerouteRequest {

    String target;
    int maxHops;
    int timeoutSeconds;

    private TracerouteRequest() {}
}
