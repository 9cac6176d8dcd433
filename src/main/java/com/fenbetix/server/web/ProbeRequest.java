/*
 * Probe input: a target, a count and a timeout in seconds.
 */
package com.fenbetix.server.web;

final class ProbeRequest {
    String target;
    int count;
    int timeoutSeconds;

    private ProbeRequest() {}
}
