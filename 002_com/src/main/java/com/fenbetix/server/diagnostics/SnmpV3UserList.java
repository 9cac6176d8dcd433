/*
 * Wraps an array of USM users as SnmpV3User items in array order. It also holds fixed option lists
 * of authentication protocols, privacy protocols and security levels.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.UsmUser;

import java.util.ArrayList;
import java.util.List;

final class SnmpV3UserList {
  final List<SnmpV3User> items = new ArrayList<SnmpV3User>();
  final String[] authenticationProtocols = new String[] {"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
  /**
   * These names are exactly the values SnmpV3User's privacy mapping can return.
   */
  final String[] privacyProtocols = new String[] {"DES", "AES", "AES192", "AES256", "3DES"};
  final String[] securityLevels = new String[] {"no auth, no priv", "auth, no priv", "auth, priv"};

  SnmpV3UserList(UsmUser[] users) {
    // A null array throws NullPointerException here.
    for (int i = 0; i < users.length; i++) {
      items.add(new SnmpV3User(users[i]));
    }
  }
}
