/*
 * Wraps each v3 credential as an SnmpV3User and adds the fixed choice lists for authentication,
 * privacy and security level.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.V3UserCredentials;

import java.util.ArrayList;
import java.util.List;

final class SnmpV3UserModel {
	final List<SnmpV3User> items = new ArrayList<>();
	final String[] authenticationProtocols = { "MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
	final String[] privacyProtocols = { "DES", "AES", "AES192", "AES256", "3DES" };
	final String[] securityLevels = { "no auth, no priv", "auth, no priv", "auth, priv" };

	SnmpV3UserModel(V3UserCredentials[] users) {
		// Items keep the input order; a null array throws NullPointerException.
		for (int i = 0; i < users.length; i++) this.items.add(new SnmpV3User(users[i]));
	}
}
