/*
 * Mutable notification request whose field defaults match TrapDefaults; Job2 copies its type and
 * joins destination and port into the job's destination text.
 */
package com.fenbetix.server.web;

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
    public SnmpCredentials v3;
    public VarbindValue[] varbinds;
}
