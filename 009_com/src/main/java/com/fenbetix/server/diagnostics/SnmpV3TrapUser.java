/*
 * Describes a configured SNMPv3 trap user for display, exposing the protocol names and whether
 * each password is set rather than the passwords themselves.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.SnmpV3User;

final class SnmpV3TrapUser {

    final String id;
    final String username;
    final String authProtocol;
    final boolean authPasswordConfigured;
    final String privacyProtocol;
    final boolean privacyPasswordConfigured;
    final String securityLevel;

    SnmpV3TrapUser(SnmpV3User user) {
        username = user.getUsername();
        id = AgentUtils.snmpV3TrapUserId(username);
        authProtocol = user.getAuth();
        authPasswordConfigured = AgentUtils.notBlank(user.getAuthPasswd());
        privacyProtocol = privacyProtocol(user.getPriv());
        privacyPasswordConfigured = AgentUtils.notBlank(user.getPrivPasswd());
        securityLevel = user.getSecurityLevel();
    }

    /**
     * Maps the stored privacy code to a name: 1 AES, 2 AES192, 3 AES256, 4 3DES; any other value,
     * including 0, gives DES.
     */
    private static String privacyProtocol(int privacy) {
        if (privacy == 1) return "AES";
        if (privacy == 2) return "AES192";
        if (privacy == 3) return "AES256";
        return privacy == 4 ? "3DES" : "DES";
    }
}
