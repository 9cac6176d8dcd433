/*
 * Converts an SNMPv3 user config into plain fields, deriving an id from the username and recording
 * only whether each password is set, never the password.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.SnmpV3UserConfig;

final class SnmpV3User {
    final String id;
    final String username;
    final String authProtocol;
    final boolean authPasswordConfigured;
    final String privacyProtocol;
    final boolean privacyPasswordConfigured;
    final String securityLevel;

    SnmpV3User(SnmpV3UserConfig config) {
        this.username = config.getUsername();
        this.id = AgentHelper.snmpV3TrapUserId(this.username);
        this.authProtocol = config.getAuth();
        this.authPasswordConfigured = AgentHelper.notBlank(config.getAuthPasswd());
        // The numeric privacy code becomes a name: 1 AES, 2 AES192, 3 AES256, 4 3DES, and any
        // other value, such as 0 or 7, falls back to DES.
        this.privacyProtocol = SnmpV3User.privacyProtocol(config.getPriv());
        this.privacyPasswordConfigured = AgentHelper.notBlank(config.getPrivPasswd());
        this.securityLevel = config.getSecurityLevel();
    }

    private static String privacyProtocol(int value) {
        if (value == 1) {
            return "AES";
        }
        if (value == 2) {
            return "AES192";
        }
        if (value == 3) {
            return "AES256";
        }
        if (value == 4) {
            return "3DES";
        }
        return "DES";
    }
}
