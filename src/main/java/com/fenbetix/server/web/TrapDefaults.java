/*
 * Fixed default values and the option lists offered by the sending form: transports, notification
 * types, varbind types, and SNMPv3 authentication and privacy protocols.
 */
package com.fenbetix.server.web;

/** Read-only hints for the notification sending form. */
public final class TrapDefaults {
    /**
     * Port, retries, timeout, transport, type and timestamp match the field defaults in
     * TrapRequest, so the form hints agree with what an untouched request sends.
     */
    public final int port = 162;
    public final int retries = 1;
    public final int timeoutSeconds = 5;
    public final long timestampSeconds = 0L;
    public final String transport = "UDP";
    public final String type = "SNMPV2_TRAP";
    public final String[] transports = { "UDP", "TCP" };
    public final String[] types = { "SNMPV1_TRAP", "SNMPV2_TRAP", "SNMPV2_INFORM", "SNMPV3_TRAP",
        "SNMPV3_INFORM" };
    public final String[] varbindTypes = { "OctetString", "Integer", "OID", "Gauge", "Counter32",
        "IpAddress", "TimeTicks", "Counter64", "UnsignedInteger", "Bits" };
    public final String[] authProtocols = { "MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512" };
    public final String[] privacyProtocols = { "DES", "3DES", "AES128", "AES192", "AES256" };
}
