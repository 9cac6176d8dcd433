/*
 * Wraps each configured SNMPv3 user as an SnmpV3User, in input order, and carries the fixed option
 * lists for authentication protocol, privacy protocol and security level.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.V3UserInfo;

import java.util.ArrayList;
import java.util.List;

final class SnmpV3Settings {

	final List<SnmpV3User> items = new ArrayList<SnmpV3User>();
	final String[] authenticationProtocols = new String[]{"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
	final String[] privacyProtocols = new String[]{"DES", "AES", "AES192", "AES256", "3DES"};
	final String[] securityLevels = new String[]{"no auth, no priv", "auth, no priv", "auth, priv"};

	/**
	 * A null array throws here; an empty array yields no items.
	 */
	SnmpV3Settings(V3UserInfo[] userInfos) {
		int n = 0;
		while (n < userInfos.length) {
			items.add(new SnmpV3User(userInfos[n]));
			++n;
		}
	}
}
