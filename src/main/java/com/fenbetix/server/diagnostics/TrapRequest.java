/*
 * Mutable description of one trap to send. Its defaults are an SNMPV2_TRAP over UDP to port 162,
 * with one retry, a five-second timeout and a preset enterprise OID.
 */
package com.fenbetix.server.diagnostics;

public final class TrapRequest {
   public String destination;
   public int port = 162;
   public String transport = "UDP";
   public int retries = 1;
   public int timeoutSeconds = 5;
   public String type = "SNMPV2_TRAP";
   public int generic;
   public String notificationOid;
   public String enterpriseOid = ".1.3.6.1.4.1";
   public int specificCode;
   public String sourceAddress;
   public long timestampSeconds;
   public String community;
   public V3Security v3;
   public Varbind[] varbinds;
}
