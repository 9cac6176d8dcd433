/*
 * Mutable holder for a single agent id that only the class itself can construct.
 */
package com.fenbetix.server.diagnostics;

final class AgentIdBuilder {
    String agentId;

    private AgentIdBuilder() {}
}
