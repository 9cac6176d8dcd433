/*
 * API view of one SNMPv3 user: the id comes from ApiRouter.snmpV3TrapUserId, and the two passwords
 * are reduced to configured flags.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.V3UserInfo;

final class SnmpV3User {

	final String id;
	final String username;
	final String authProtocol;
	final boolean authPasswordConfigured;
	final String privacyProtocol;
	final boolean privacyPasswordConfigured;
	final String securityLevel;

	SnmpV3User(V3UserInfo userInfo) {
		username = userInfo.getUsername();
		id = ApiRouter.snmpV3TrapUserId(username);
		authProtocol = userInfo.getAuth();
		authPasswordConfigured = ApiRouter.notBlank(userInfo.getAuthPasswd());
		privacyProtocol = SnmpV3User.privacyProtocol(userInfo.getPriv());
		privacyPasswordConfigured = ApiRouter.notBlank(userInfo.getPrivPasswd());
		securityLevel = userInfo.getSecurityLevel();
	}

	/**
	 * Maps the numeric privacy code to a protocol name: 1 gives AES, 2 gives AES192, 3 gives
	 * AES256 and 4 gives 3DES. Zero and any other value, including negatives, give DES.
	 */
	private static String privacyProtocol(int privProtocol) {
		if (privProtocol == 1) {
			return "AES";
		}
		if (privProtocol == 2) {
			return "AES192";
		}
		if (privProtocol == 3) {
			return "AES256";
		}
		if (privProtocol == 4) {
			return "3DES";
		}
		return "DES";
	}
}
