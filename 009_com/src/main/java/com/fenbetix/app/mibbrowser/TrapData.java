/*
 * Holds one named, saved trap definition and can send it to a manager. sendTrap reads the type
 * string and builds an SNMPv1 trap, an SNMPv2 notification, or an SNMPv3 notification after
 * registering the user's credentials. Any other type is sent as an inform request through a
 * short-lived SnmpSession. Each path uses the host, port, community, timestamp, enterprise OID and
 * varbinds stored in the package-visible fields.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTrapSender;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Instances sort and display by name alone, so two traps with the same name compare as equal.
 */
public class TrapData implements Serializable, Comparable {
    private String name;
    String type;
    String host;
    String sourceIP;
    int port;
    /**
     * The timeout is kept as text and parsed only when an inform is sent, so a non-numeric value
     * fails only on that path.
     */
    String timeout;
    int specific;
    int generic;
    String timestamp;
    int retries;
    String community;
    String enterprise;
    VarBind[] varbinds;
    /**
     * Read only on the SNMPv3 path, where it supplies the user name, auth and privacy settings and
     * engine ID.
     */
    SnmpV3User v3prams;

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public int compareTo(Object in) {
        // A non-TrapData argument throws ClassCastException, and a null name on either side throws
        // NullPointerException.
        TrapData in2 = (TrapData)in;
        return this.getName().compareTo(in2.getName());
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * When getState returns null, a trap is valid only if host is non-empty and port is positive;
     * a null host throws before either check.
     */
    public boolean isValid() {
        String[] state = RuntimeState.getState();
        int varsLen = this.host.length();
        if (state == null) {
            if (varsLen <= 0) {
                return false;
            }
            varsLen = this.port;
        }
        if (state != null) {
            return (varsLen & 1) != 0;
        }
        return varsLen > 0;
    }

    public void sendTrap() {
        SnmpSession sess0 = null;
        Notification2 v2trap;
        SnmpV1Trap v1trap;
        String[] state = RuntimeState.getState();
        // The stored timestamp is in seconds and is scaled to SNMP TimeTicks (hundredths of a
        // second), so "5" becomes 500; non-numeric text throws NumberFormatException before
        // anything is sent.
        int timeTicks = Integer.parseInt(this.timestamp) * 100;
        boolean v1 = this.type.equals("SNMPv1 Trap");
        if (state == null && v1) {
            v1trap = new SnmpV1Trap(this.enterprise);
            v1trap.setTimestamp(timeTicks);
            v1trap.setGeneric(this.generic);
            v1trap.setSpecific(this.specific);
            // The agent address in the v1 PDU is set only when a non-empty source IP was entered.
            if (state == null && this.sourceIP != null && this.sourceIP.length() > 0) {
                v1trap.setIpAddress(this.sourceIP);
            }
            if (state == null && this.varbinds != null && this.varbinds.length > 0) {
                v1trap.addVarBinds(this.varbinds);
            }
            try {
                SnmpTrapSender.sendTrap(v1trap, this.host, this.port, this.community);
            }
            catch (SnmpException ex) {
                Logger2.error(ex);
            }
            catch (UnknownHostException ex) {
                Logger2.error(ex);
            }
            return;
        }
        // v1 is reused here to hold the SNMPv2 match, so it is false again whenever the type is
        // not "SNMPv2 Trap".
        if (state == null && (v1 = this.type.equals("SNMPv2 Trap"))) {
            v2trap = new Notification2(timeTicks, new Oid(this.enterprise));
            if (state == null && this.varbinds != null && this.varbinds.length > 0) {
                v2trap.addVarBinds(this.varbinds);
            }
            try {
                SnmpTrapSender.sendTrap(this.host, this.port, v2trap, true, this.community);
            }
            catch (SnmpException ex) {
                Logger2.error(ex);
            }
            catch (UnknownHostException ex) {
                Logger2.error(ex);
            }
            return;
        }
        // v1 now records whether the type is exactly "SNMPv3 Trap"; if it is not, control falls
        // through to the inform request below.
        if (state == null) {
            v1 = this.type.equals("SNMPv3 Trap");
        }
        if (v1) {
            v2trap = new Notification2(timeTicks, new Oid(this.enterprise));
            if (state == null && this.varbinds != null && this.varbinds.length > 0) {
                v2trap.addVarBinds(this.varbinds);
            }
            try {
                // map the stored auth protocol to the name the trap sender expects
                String AuthMethod = this.v3prams.getAuth();
                // Any value that starts with "MD5" maps to HMAC-MD5, and the four named SHA-2
                // variants map to their hyphenated forms. Everything else, including plain "SHA",
                // falls back to HMAC-SHA-1, so "SHA256" becomes "SHA-256" but "SHA-256" becomes
                // "HMAC-SHA-1".
                if (AuthMethod.startsWith("MD5") && state == null) {
                    AuthMethod = "HMAC-MD5";
                } else if (state == null && AuthMethod.equals("SHA256")) {
                    AuthMethod = "SHA-256";
                } else if (state == null && AuthMethod.equals("SHA224")) {
                    AuthMethod = "SHA-224";
                } else if (state == null && AuthMethod.equals("SHA384")) {
                    AuthMethod = "SHA-384";
                } else if (state == null && AuthMethod.equals("SHA512")) {
                    AuthMethod = "SHA-512";
                } else {
                    AuthMethod = "HMAC-SHA-1";
                }
                // The v3 parameters are registered for this host and port before the send, so
                // sendTrap can find the user's credentials; the engine ID text is first turned
                // into bytes.
                SnmpTrapSender.addV3Params(this.v3prams.getUsername(), AuthMethod, this.v3prams.getAuthPasswd(),
                        this.v3prams.getPriv(), this.v3prams.getPrivPasswd(),
                        StringUtil.toBytes(this.v3prams.getEngineID()), this.host, this.port);
                SnmpTrapSender.sendTrap(this.host, this.port, v2trap, true, this.community);
            }
            catch (SnmpException ex) {
                // Errors on this path go to standard error through printStackTrace instead of
                // Logger2.
                ex.printStackTrace();
            }
            catch (UnknownHostException ex) {
                Logger2.error(ex);
            }
            if (state == null) return;
        }
        // Used for any type other than the three trap strings. It opens a session with the stored
        // community as both community arguments, applies the timeout and retry count, and sends an
        // inform.
        try {
            sess0 = new SnmpSession(this.host, this.port, this.community, this.community, 1);
            sess0.setTimeout(Integer.parseInt(this.timeout));
            sess0.setRetries(this.retries);
            if (state == null && sess0 != null) {
                sess0.snmpInformRequest(timeTicks, new Oid(this.enterprise), this.varbinds);
            }
        }
        catch (com.fenbetix.snmp.SnmpException ex) {
            Logger2.error(ex);
        }
        catch (IOException ex) {
            Logger2.error(ex);
        }
        finally {
            // The finally block releases the session even when the inform throws.
            if (state != null || sess0 != null) {
                sess0.close();
            }
        }
    }
}
