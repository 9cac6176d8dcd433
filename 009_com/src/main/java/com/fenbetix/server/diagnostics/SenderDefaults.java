/*
 * Holds the defaults and allowed choices for sending a trap: port 162, one retry, a five-second
 * timeout, UDP, SNMPV2_TRAP, and the lists of transports, trap types, varbind types, and SNMPv3
 * auth and privacy protocols.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.Logger2;

public final class SenderDefaults {
   public final int port = 162;
   public final int retries = 1;
   public final int timeoutSeconds;
   public final long timestampSeconds;
   public final String transport;
   public final String type;
   public final String[] transports;
   public final String[] types;
   public final String[] varbindTypes;
   public final String[] authProtocols;
   public final String[] privacyProtocols;

   public SenderDefaults() {
      this.timeoutSeconds = 5;
      this.timestampSeconds = 0L;
      this.transport = "UDP";
      this.type = "SNMPV2_TRAP";
      this.transports = new String[]{"UDP", "TCP"};
      this.types = new String[]{"SNMPV1_TRAP", "SNMPV2_TRAP", "SNMPV2_INFORM", "SNMPV3_TRAP", "SNMPV3_INFORM"};
      this.varbindTypes = new String[]{"OctetString", "Integer", "OID", "Gauge", "Counter32", "IpAddress", "TimeTicks", "Counter64", "UnsignedInteger", "Bits"};
      this.authProtocols = new String[]{"MD5", "SHA", "SHA224", "SHA256", "SHA384", "SHA512"};
      this.privacyProtocols = new String[]{"DES", "3DES", "AES128", "AES192", "AES256"};
      // Creating an instance also stores a three-slot flags array in AgentUtils when
      // Logger2.getState() is 0, and the other classes here read that array through
      // AgentUtils.getFlags().
      if (Logger2.getState() == 0) {
         AgentUtils.setFlags(new String[3]);
      }
   }
}
