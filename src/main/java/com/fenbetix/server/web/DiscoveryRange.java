/*
 * Mutable request shape naming an agent id plus the start and end addresses of a discovery range.
 */
package com.fenbetix.server.web;

final class DiscoveryRange {
    String agentId;
    String startAddress;
    String endAddress;

    private DiscoveryRange() {}
}
