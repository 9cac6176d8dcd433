/*
 * Mutable holder with the same fields as the agent settings snapshot; the private constructor
 * keeps other classes from creating it with new.
 */
package com.fenbetix.server.diagnostics;

final class AgentSettingsDraft {

    int snmpRetries;
    int snmpTimeoutSeconds;
    boolean lenientParsing;
    String loggingLevel;
    int maxTokenNumber;
    String agentCharacterEncoding;
    int maxGraphDataCount;
    int nonRepeatersGetBulk;
    int maxRepetitionsGetBulk;
    int maxRepetitionsWalk;

    private AgentSettingsDraft() {}
}
