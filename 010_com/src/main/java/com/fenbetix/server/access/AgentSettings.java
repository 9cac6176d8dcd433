/*
 * Snapshots an AgentOptions object into final fields once, at construction, so later readers see
 * one fixed set of SNMP retry, timeout, parsing, logging, encoding and bulk-request limits;
 * changes made to the options afterwards are not seen here.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.AgentOptions;

final class AgentSettings {
    final int snmpRetries;
    final int snmpTimeoutSeconds;
    final boolean lenientParsing;
    final String loggingLevel;
    final int maxTokenNumber;
    final String agentCharacterEncoding;
    final int maxGraphDataCount;
    final int nonRepeatersGetBulk;
    final int maxRepetitionsGetBulk;
    final int maxRepetitionsWalk;

    AgentSettings(AgentOptions options) {
        this.snmpRetries = options.getSnmpRetries();
        this.snmpTimeoutSeconds = options.getSnmpTimeout();
        this.lenientParsing = options.isLenientParsing();
        this.loggingLevel = options.getLoggingLevel();
        this.maxTokenNumber = options.getDefaultCharacterNum();
        int charsetNo = options.getCharsetIndex();
        // An index outside 0..length-1 falls back to the first entry of GENERAL_CHARSETS, so index
        // -1, or index 3 when there are three entries, both give entry 0.
        this.agentCharacterEncoding = charsetNo < 0 ? AgentHelper.GENERAL_CHARSETS[0] : (charsetNo < AgentHelper.GENERAL_CHARSETS.length ? AgentHelper.GENERAL_CHARSETS[charsetNo] : AgentHelper.GENERAL_CHARSETS[0]);
        this.maxGraphDataCount = options.getMaxSeriesItem();
        this.nonRepeatersGetBulk = options.getNonRepeaters();
        this.maxRepetitionsGetBulk = options.getMaxRepetitions();
        this.maxRepetitionsWalk = options.getMaxRepetitionsWalk();
    }
}
