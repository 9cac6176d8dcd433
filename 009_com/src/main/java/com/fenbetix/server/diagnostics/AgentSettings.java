/*
 * Copies SNMP agent settings out of the browser configuration once, at construction, into final
 * fields, turning the stored charset index into a charset name on the way.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MibBrowserConfig;

/**
 * Snapshot of agent-related values read from MibBrowserConfig.
 */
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

    AgentSettings(MibBrowserConfig config) {
        snmpRetries = config.getSnmpRetries();
        snmpTimeoutSeconds = config.getSnmpTimeout();
        lenientParsing = config.isLenientParsing();
        loggingLevel = config.getLoggingLevel();
        // The token limit comes from the config's default character count.
        maxTokenNumber = config.getDefaultCharacterNum();
        // For example, with three known charsets an index of 5 or -1 yields GENERAL_CHARSETS[0],
        // while 2 yields the third name.
        int charsetIndex = config.getCharsetIndex();
        // Out-of-range indexes fall back to the first charset.
        if (charsetIndex >= 0 && charsetIndex < AgentUtils.GENERAL_CHARSETS.length)
            agentCharacterEncoding = AgentUtils.GENERAL_CHARSETS[charsetIndex];
        else
            agentCharacterEncoding = AgentUtils.GENERAL_CHARSETS[0];
        // The graph data count maps onto the config's maximum series item setting.
        maxGraphDataCount = config.getMaxSeriesItem();
        nonRepeatersGetBulk = config.getNonRepeaters();
        maxRepetitionsGetBulk = config.getMaxRepetitions();
        maxRepetitionsWalk = config.getMaxRepetitionsWalk();
    }
}
