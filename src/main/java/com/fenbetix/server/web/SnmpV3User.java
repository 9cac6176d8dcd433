/*
 * Read-only view of one SNMP v3 user. Its id is derived from the username, the numeric privacy
 * code becomes a protocol name, and passwords become configured/not-configured flags.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.V3UserCredentials;

final class SnmpV3User {
	final String id;
	final String username;
	final String authProtocol;
	final boolean authPasswordConfigured;
	final String privacyProtocol;
	final boolean privacyPasswordConfigured;
	final String securityLevel;

	SnmpV3User(V3UserCredentials props) {
		this.username = props.getUsername();
		this.id = ApiRouter.snmpV3TrapUserId(this.username);
		this.authProtocol = props.getAuth();
		this.authPasswordConfigured = ApiRouter.notBlank(props.getAuthPasswd());
		this.privacyProtocol = privacyProtocol(props.getPriv());
		this.privacyPasswordConfigured = ApiRouter.notBlank(props.getPrivPasswd());
		this.securityLevel = props.getSecurityLevel();
	}

	/**
	 * Codes 1 to 4 map to AES, AES192, AES256 and 3DES; 0 and any other value give DES.
	 */
	private static String privacyProtocol(int value) {
		if (value == 1) return "AES";
		if (value == 2) return "AES192";
		if (value == 3) return "AES256";
		if (value == 4) return "3DES";
		return "DES";
	}
}
