/*
 * Mutable SNMP v3 user settings with auth and privacy passwords as credentials.
 */
package com.fenbetix.server.web;

final class SnmpV3UserConfig {
	String username;
	String authProtocol;
	CommunityCredential authPassword;
	String privacyProtocol;
	CommunityCredential privacyPassword;
	String securityLevel;

	private SnmpV3UserConfig() {
	}
}
