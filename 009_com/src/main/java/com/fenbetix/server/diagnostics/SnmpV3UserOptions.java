/*
 * Wraps every configured SNMPv3 user as a trap-user view and offers the fixed choices an editor
 * can pick from.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.SnmpV3User;

import java.util.ArrayList;
import java.util.List;

final class SnmpV3UserOptions {

    final List<SnmpV3TrapUser> items = new ArrayList<SnmpV3TrapUser>();
    final String[] authenticationProtocols = {"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
    final String[] privacyProtocols = {"DES", "AES", "AES192", "AES256", "3DES"};
    final String[] securityLevels = {"no auth, no priv", "auth, no priv", "auth, priv"};

    SnmpV3UserOptions(SnmpV3User[] users) {
        // An empty array yields an empty item list.
        for (int i = 0; i < users.length; i++) items.add(new SnmpV3TrapUser(users[i]));
    }
}
