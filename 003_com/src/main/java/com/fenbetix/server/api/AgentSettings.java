/*
 * Snapshot of SNMP agent and display settings copied once from a MibBrowserConfig, so later
 * changes to the config are not reflected in an existing instance.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.MibBrowserConfig;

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
		maxTokenNumber = config.getDefaultCharacterNum();
		int charsetIndex = config.getCharsetIndex();
		// A negative index or one past the end of ApiRouter.GENERAL_CHARSETS falls back to the
		// first entry; for example, -1 or an index equal to the array length both give
		// GENERAL_CHARSETS[0].
		this.agentCharacterEncoding = charsetIndex < 0 || charsetIndex >= ApiRouter.GENERAL_CHARSETS.length ? ApiRouter.GENERAL_CHARSETS[0] : ApiRouter.GENERAL_CHARSETS[charsetIndex];
		maxGraphDataCount = config.getMaxSeriesItem();
		nonRepeatersGetBulk = config.getNonRepeaters();
		maxRepetitionsGetBulk = config.getMaxRepetitions();
		maxRepetitionsWalk = config.getMaxRepetitionsWalk();
	}
}
