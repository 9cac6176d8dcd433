/*
 * Public mutable SNMPv3 credential holder. The security level, engine id, auth protocol and
 * privacy protocol start with fixed defaults, while the username, context name and passwords start
 * null.
 */
package com.fenbetix.server.web;

public final class SnmpCredentials {
    public String securityLevel = "NO_AUTH_NO_PRIV";
    public String username;
    public String engineId = "123456";
    public String contextName;
    public String authProtocol = "SHA";
    public String authPassword;
    public String privacyProtocol = "AES128";
    public String privacyPassword;
}
