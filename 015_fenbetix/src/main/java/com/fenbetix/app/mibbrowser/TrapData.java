/*
 * Holds one named trap definition and sends it through the com.fenbetix.c.a library. In sendTrap
 * the type string picks one of four paths: an SNMPv1 trap, an SNMPv2 trap, an SNMPv3 trap sent
 * after the user's security parameters are registered for the target, or an inform request for any
 * other type. The inform request goes over a session that uses the timeout and retries fields.
 * Instances sort and print by name.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.c;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.zd;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Stores the information of a group of Trap data
 */
public class TrapData implements Serializable, Comparable {
    private String name;
    /**
     * Must be one of the three exact trap labels to send a trap; any other non-null text sends an
     * inform request instead.
     */
    String type;
    String host;
    int port;
    String community;
    String sourceIP;
    String enterprise;
    String timestamp;
    int generic;
    int specific;
    com.fenbetix.c.a.md varbinds[];
    /**
     * Read only on the inform path, together with timeout, which must parse as an int there.
     */
    int retries;
    String timeout;
    /**
     * Read only on the SNMPv3 path and must be non-null there.
     */
    nk v3prams;

    public TrapData() {
    }

    public String toString() {
        return this.getName();
    }

    /**
     * Orders by name, so both names must be non-null; a non-TrapData argument throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        TrapData data = (TrapData) o;

        return this.getName().compareTo(data.getName());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Needs a non-empty host and a positive port; type, timestamp and enterprise are not checked.
     */
    public boolean isValid() {
        if (host.length() <= 0 || port <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Send this trap
     */
    public void sendTrap() {
        // Parsed before the type is checked, so every path uses the scaled value: "12" becomes
        // 1200. A non-numeric timestamp throws NumberFormatException out of sendTrap, because no
        // branch catches it.
        int ts = Integer.parseInt(timestamp) * 100;

        if (type.equals("SNMPv1 Trap")) {
            com.fenbetix.c.a.ne trap = new com.fenbetix.c.a.ne(enterprise);
            trap.setTimestamp(ts);
            trap.setGeneric(generic);
            trap.setSpecific(specific);

            // Only the v1 path can override the source address, and only when the text is
            // non-empty.
            if (sourceIP != null && sourceIP.length() > 0) {
                trap.setIpAddress(sourceIP);
            }

            if (varbinds != null && varbinds.length > 0) {
                trap.addVarBinds(varbinds);
            }

            try {
                com.fenbetix.c.a.cd.sendTrap(trap, host, port, community);
            } catch (com.fenbetix.c.a.g e) {
                Logger2.error(e);
            } catch (UnknownHostException e) {
                Logger2.error(e);
            }
        } else if (type.equals("SNMPv2 Trap")) {
            com.fenbetix.c.a.me trap = new com.fenbetix.c.a.me(ts, new com.fenbetix.c.a.tc(enterprise));

            if (varbinds != null && varbinds.length > 0) {
                trap.addVarBinds(varbinds);
            }

            try {
                com.fenbetix.c.a.cd.sendTrap(host, port, trap, true, community);
            } catch (com.fenbetix.c.a.g e) {
                Logger2.error(e);
            } catch (UnknownHostException e) {
                Logger2.error(e);
            }
        } else if (type.equals("SNMPv3 Trap")) {
            com.fenbetix.c.a.me trap = new com.fenbetix.c.a.me(ts, new com.fenbetix.c.a.tc(enterprise));

            if (varbinds != null && varbinds.length > 0) {
                trap.addVarBinds(varbinds);
            }

            try {
                String auth = v3prams.getAuth();

                // Maps the stored label to the algorithm name addV3Params receives: anything
                // starting with MD5 becomes HMAC-MD5 and the four SHA-2 labels gain a hyphen.
                // Everything else, plain SHA included, becomes HMAC-SHA-1.
                if (auth.startsWith("MD5")) {
                    auth = "HMAC-MD5";
                } else if (auth.equals("SHA256")) {
                    auth = "SHA-256";
                } else if (auth.equals("SHA224")) {
                    auth = "SHA-224";
                } else if (auth.equals("SHA384")) {
                    auth = "SHA-384";
                } else if (auth.equals("SHA512")) {
                    auth = "SHA-512";
                } else {
                    auth = "HMAC-SHA-1";
                }

                // Registers the parameters for this host and port right before the send, on every
                // call; the engine ID text is turned into bytes by zd.toBytes.
                com.fenbetix.c.a.cd.addV3Params(this.v3prams.getUsername(),
                        auth,
                        this.v3prams.getAuthPasswd(),
                        this.v3prams.getPriv(),
                        this.v3prams.getPrivPasswd(),
                        zd.toBytes(this.v3prams.getEngineID()),
                        host,
                        port);
                com.fenbetix.c.a.cd.sendTrap(host, port, trap, true, community);
            } catch (com.fenbetix.c.a.g e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                Logger2.error(e);
            }
        } else {
            int timeoutInt = 0;

            com.fenbetix.c.a.m session = null;

            try {
                session = new com.fenbetix.c.a.m(host, port, community, community, 1);
                // Parsed after the session is opened; a NumberFormatException here is not caught,
                // but the finally block still closes the session.
                timeoutInt = Integer.parseInt(timeout);
                session.setTimeout(timeoutInt);
                session.setRetries(retries);

                if (session != null) {
                    session.snmpInformRequest(ts, new com.fenbetix.c.a.tc(enterprise), varbinds);

                }
            } catch (c ce) {
                Logger2.error(ce);
            } catch (IOException e) {
                Logger2.error(e);
            } finally {
                if (session != null) {
                    session.close();
                }
            }
        }
    }
}
