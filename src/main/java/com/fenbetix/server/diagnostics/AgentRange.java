/*
 * Mutable holder that pairs an agent id with start and end address strings.
 */
package com.fenbetix.server.diagnostics;

final class AgentRange {
    String agentId;
    String startAddress;
    String endAddress;

    private AgentRange() {}
}
