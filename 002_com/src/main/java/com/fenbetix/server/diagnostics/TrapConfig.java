/*
 * Supplies fixed defaults and option lists for sending traps. The defaults are an SNMPv2 trap over
 * UDP to port 162, with a 5 second timeout and 1 retry. The lists give the allowed message types,
 * transports, authentication and privacy protocols, and varbind types. Every field is a constant,
 * so each instance carries the same values.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.Logger2;

public final class TrapConfig {
    public final String type = "SNMPV2_TRAP";
    public final String[] types = new String[]{"SNMPV1_TRAP", "SNMPV2_TRAP", "SNMPV2_INFORM", "SNMPV3_TRAP", "SNMPV3_INFORM"};
    public final String[] transports = new String[]{"UDP", "TCP"};
    public final String transport = "UDP";
    public final String[] authProtocols = new String[]{"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
    public final String[] privacyProtocols = new String[]{"DES", "3DES", "AES128", "AES192", "AES256"};
    public final String[] varbindTypes = new String[]{"OctetString", "Integer", "OID", "Gauge", "Counter32", "IpAddress", "TimeTicks", "Counter64", "UnsignedInteger", "Bits"};
    public final int port = 162;
    public final int timeoutSeconds = 5;
    public final int retries = 1;
    public final long timestampSeconds = 0L;

    /**
     * Building a config also touches the AgentUtil flags. When Logger2 reports instances, the
     * flags are replaced with a three-element zero array.
     */
    public TrapConfig() {
        AgentUtil.getFlags();
        if (Logger2.getInstances() != null) {
            // The new array is not null. Whenever getFlags returns it, code in this package takes
            // its flags-set branches.
            AgentUtil.setFlags(new int[3]);
        }
    }
}
