/*
 * Snapshot of SNMP agent and display preferences, read field by field from BrowserPreferences in
 * the constructor into final fields.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.BrowserPreferences;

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

  AgentSettings(BrowserPreferences settings) {
    this.snmpRetries = settings.getSnmpRetries();
    this.snmpTimeoutSeconds = settings.getSnmpTimeout();
    this.lenientParsing = settings.isLenientParsing();
    this.loggingLevel = settings.getLoggingLevel();
    // maxTokenNumber takes its value from the default character count preference.
    this.maxTokenNumber = settings.getDefaultCharacterNum();
    int charsetIndex = settings.getCharsetIndex();
    // An out-of-range charset index falls back to the first entry. For example, index -1, or an
    // index equal to GENERAL_CHARSETS.length, both yield GENERAL_CHARSETS[0], while index 1 picks
    // GENERAL_CHARSETS[1].
    this.agentCharacterEncoding = charsetIndex < 0 ? AgentUtil.GENERAL_CHARSETS[0]
        : charsetIndex < AgentUtil.GENERAL_CHARSETS.length ? AgentUtil.GENERAL_CHARSETS[charsetIndex]
        : AgentUtil.GENERAL_CHARSETS[0];
    this.maxGraphDataCount = settings.getMaxSeriesItem();
    this.nonRepeatersGetBulk = settings.getNonRepeaters();
    this.maxRepetitionsGetBulk = settings.getMaxRepetitions();
    this.maxRepetitionsWalk = settings.getMaxRepetitionsWalk();
  }
}
