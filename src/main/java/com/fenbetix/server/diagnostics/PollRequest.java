/*
 * Mutable request body describing an SNMP query: target agent, operation, OIDs, bulk parameters
 * and values to set.
 */
package com.fenbetix.server.diagnostics;

public final class PollRequest {
    public String agentId;
    public String operation;
    public String[] oids;
    public Integer nonRepeaters;
    public Integer maxRepetitions;
    public String setType;
    public String setValue;
    public SetBinding[] setBindings;
}
