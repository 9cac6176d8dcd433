package com.fenbetix.server.access;

import com.fenbetix.util.Logger2;

/**
 * Defaults and option values for sending traps.
 */
public final class TrapSendDefaults {
    /** Default trap receiver port. */
    public final int port = 162;
    /** Default retry count. */
    public final int retries = 1;
    /** Default timeout in seconds. */
    public final int timeoutSeconds = 5;
    /** Default timestamp. */
    public final long timestampSeconds = 0L;
    /** Default transport. */
    public final String transport = "UDP";
    /** Default trap type. */
    public final String type = "SNMPV2_TRAP";
    /** Supported transports. */
    public final String[] transports = {"UDP", "TCP"};
    /** Supported trap types. */
    public final String[] types = {"SNMPV1_TRAP", "SNMPV2_TRAP", "SNMPV2_INFORM", "SNMPV3_TRAP", "SNMPV3_INFORM"};
    /** Supported varbind value types. */
    public final String[] varbindTypes = {"OctetString", "Integer", "OID", "Gauge", "Counter32", "IpAddress", "TimeTicks", "Counter64", "UnsignedInteger", "Bits"};
    /** V3 authentication protocols. */
    public final String[] authProtocols = {"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
    /** V3 privacy protocols. */
    public final String[] privacyProtocols = {"DES", "3DES", "AES128", "AES192", "AES256"};

    /**
     * Constructing an instance flips AgentHelper's flow guard whenever Logger2.getFlags() returns
     * null. Creating defaults therefore has a process-wide side effect.
     */
    public TrapSendDefaults() {
        boolean guard = AgentHelper.flowGuard();
        if (Logger2.getFlags() == null) {
            AgentHelper.setFlowGuard(!guard);
        }
    }
}
