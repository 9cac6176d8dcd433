/*
 * Mutable SNMP engine settings mirroring SnmpSettingsSnapshot field for field.
 */
package com.fenbetix.server.web;

final class SnmpSettings {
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

	private SnmpSettings() {
	}
}
