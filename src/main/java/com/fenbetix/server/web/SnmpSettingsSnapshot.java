/*
 * Copies the current SNMP configuration into immutable fields. Each value is read once at
 * construction, and the charset index is resolved to a charset name.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.MibBrowserConfig;

final class SnmpSettingsSnapshot {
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

	SnmpSettingsSnapshot(MibBrowserConfig config) {
		this.snmpRetries = config.getSnmpRetries();
		this.snmpTimeoutSeconds = config.getSnmpTimeout();
		this.lenientParsing = config.isLenientParsing();
		this.loggingLevel = config.getLoggingLevel();
		// The token limit comes from the configured default character count.
		this.maxTokenNumber = config.getDefaultCharacterNum();
		// An index of -1 or one equal to the array length both yield element 0.
		int charsetIndex = config.getCharsetIndex();
		// Out-of-range charset indexes fall back to the first charset
		this.agentCharacterEncoding = charsetIndex < 0 ? ApiRouter.GENERAL_CHARSETS[0] : charsetIndex < ApiRouter.GENERAL_CHARSETS.length ? ApiRouter.GENERAL_CHARSETS[charsetIndex] : ApiRouter.GENERAL_CHARSETS[0];
		this.maxGraphDataCount = config.getMaxSeriesItem();
		this.nonRepeatersGetBulk = config.getNonRepeaters();
		this.maxRepetitionsGetBulk = config.getMaxRepetitions();
		this.maxRepetitionsWalk = config.getMaxRepetitionsWalk();
	}
}
