/*
 * Describes one USM user for display. It keeps the username, protocol names and security level,
 * but reduces the authentication and privacy passwords to flags that say whether they are
 * non-blank.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.UsmUser;

final class SnmpV3User {
  final String id;
  final String username;
  final String authProtocol;
  final boolean authPasswordConfigured;
  final String privacyProtocol;
  final boolean privacyPasswordConfigured;
  final String securityLevel;

  SnmpV3User(UsmUser user) {
    this.username = user.getUsername();
    // The id is derived from the username, so username must be assigned before this line.
    this.id = AgentUtil.snmpV3TrapUserId(username);
    this.authProtocol = user.getAuth();
    this.authPasswordConfigured = AgentUtil.notBlank(user.getAuthPasswd());
    // The numeric privacy code becomes a name; for example, code 3 yields "AES256".
    this.privacyProtocol = privacyProtocol(user.getPriv());
    this.privacyPasswordConfigured = AgentUtil.notBlank(user.getPrivPasswd());
    this.securityLevel = user.getSecurityLevel();
  }

  // Maps the numeric privacy protocol code to its name; unknown codes fall back to DES
  private static String privacyProtocol(int protocol) {
    if (protocol == 1) return "AES";
    if (protocol == 2) return "AES192";
    if (protocol == 3) return "AES256";
    if (protocol == 4) return "3DES";
    return "DES";
  }
}
