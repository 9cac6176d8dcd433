/*
 * Editable SNMPv3 user whose auth and privacy passwords are each wrapped in a CommunityConfig.
 */
package com.fenbetix.server.diagnostics;

final class SnmpV3UserDraft {

    String username;
    String authProtocol;
    CommunityConfig authPassword;
    String privacyProtocol;
    CommunityConfig privacyPassword;
    String securityLevel;

    private SnmpV3UserDraft() {}
}
