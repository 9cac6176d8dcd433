/*
 * Builds SNMP sessions from an agent's AgentProperties and resolves OIDs to their enclosing MIB
 * table. Both createSnmpSession overloads read address, port, communities and version, then set
 * retries. Depending on the build mode, they also set a timeout and SNMPv3 credentials. The
 * config-based overload can also attach a SessionChangeListener. getTableOID shortens an OID
 * toward the root until FindDialog reports a table node. Every method is static, and the only
 * mutable shared state is the public _isLicensed flag.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;

import java.io.Serializable;
import java.net.UnknownHostException;

public class SnmpSessionUtil implements Serializable {
    public static boolean _isLicensed = false;
    public static final int DEFAULT_SNMPSESSION_RETRIES = 0;
    /**
     * Timeouts here are in seconds, because createSnmpSession multiplies them by 1000 before
     * calling setTimeout.
     */
    public static final int DEFAULT_SNMPSESSION_TIMEOUT = 10;

    public static SnmpSession createSnmpSession(final int retries, final int timeout, final AgentProperties properties) {
        final int mode = BuildMode.getModeCode();
        String ipAddress = properties.getIpAddress().trim();
        String readCommunity = properties.getReadCommunity();
        // A blank or null community becomes "public" only when the mode code is 0; otherwise it is
        // passed through unchanged.
        if (mode == 0 && (readCommunity == null || readCommunity.trim().length() == 0)) {
            readCommunity = "public";
        }
        String writeCommunity = properties.getWriteCommunity();
        if (mode == 0 && (writeCommunity == null || writeCommunity.trim().length() == 0)) {
            writeCommunity = "public";
        }
        final int realVersion = properties.getRealVersion();
        try {
            final SnmpSession snmpSession = new SnmpSession(ipAddress, properties.getPort(), readCommunity, writeCommunity, realVersion);
            snmpSession.setRetries(retries);
            // When the mode code is nonzero, the session keeps its own timeout and gets no v3
            // parameters.
            if (mode != 0) {
                return snmpSession;
            }
            // This converts seconds to milliseconds, so a timeout of 10 becomes 10000.
            snmpSession.setTimeout(timeout * 1000);
            if (properties.isSnmpV3()) {
                // Map the configured auth name to the protocol name the session expects
                String auth = properties.getAuth();
                if (auth.equals("MD5")) {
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
                snmpSession.setV3Params(properties.getUser(), auth, properties.getAuthPasswd(), properties.getPriv(), properties.getPrivPasswd(), properties.getContextName(), new byte[0]);
            }
            return snmpSession;
        }
        catch (Exception ex) {
            Logger2.error(ex);
            return null;
        }
    }

    /**
     * This overload mirrors the one above, but it reads the mode from getMode and takes retries
     * and timeout from appConfig. Community defaulting and the extra setup run when the mode is
     * nonzero, which is the reverse of the other overload's test.
     */
    public static SnmpSession createSnmpSession(final MibBrowserConfig appConfig, final AgentProperties properties) {
        final int mode = BuildMode.getMode();
        String ipAddress = properties.getIpAddress().trim();
        String readCommunity = properties.getReadCommunity();
        if (mode != 0 && (readCommunity == null || readCommunity.trim().length() == 0)) {
            readCommunity = "public";
        }
        String writeCommunity = properties.getWriteCommunity();
        if (mode != 0 && (writeCommunity == null || writeCommunity.trim().length() == 0)) {
            writeCommunity = "public";
        }
        final int realVersion = properties.getRealVersion();
        try {
            final SnmpSession snmpSession = new SnmpSession(ipAddress, properties.getPort(), readCommunity, writeCommunity, realVersion);
            snmpSession.setRetries(appConfig.getSnmpRetries());
            if (mode == 0) {
                return snmpSession;
            }
            snmpSession.setTimeout(appConfig.getSnmpTimeout() * 1000);
            if (!properties.isSnmpV3()) {
                return snmpSession;
            }
            // Map the configured auth name to the protocol name the session expects
            String auth = properties.getAuth();
            if (auth.equals("MD5")) {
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
            // Unlike the other overload, this call also passes the agent's
            // key-expansion-with-engine-ID setting.
            snmpSession.setV3Params(properties.getUser(), auth, properties.getAuthPasswd(), properties.getPriv(), properties.getPrivPasswd(), properties.getContextName(), new byte[0], properties.getKeyExpansionWithEngineID());
            // The privacy protocol is read back from the session's current user, so it must come
            // after setV3Params.
            final int privProtocol = snmpSession.getCurrentUser().getPrivProtocol();
            // Only these privacy/auth protocol combinations get a change listener
            if ((privProtocol == 3 && (auth == "HMAC-SHA-1" || auth == "HMAC-MD5" || auth == "SHA-224"))
                    || (privProtocol == 2 && (auth == "HMAC-SHA-1" || auth == "HMAC-MD5"))) {
                // The listener is given the same properties object that built the session.
                snmpSession.addChangeListener(new SessionChangeListener(properties));
            }
            return snmpSession;
        }
        catch (UnknownHostException ex) {
            Logger2.error("Host unknown");
            return null;
        }
        catch (Exception ex) {
            Logger2.error(ex);
            return null;
        }
    }

    /**
     * This returns whatever node FindDialog finds for the OID, whether or not it is a table node.
     */
    public static MibNode getTableObject(final Oid oid) {
        return FindDialog.find(oid);
    }

    public static String getTableOID(final Oid oid) {
        return getTableOID(oid, false);
    }

    /**
     * An OID with fewer than five arcs gives null. In a nonzero mode, an OID of length 7 whose
     * length-5 prefix is the first table node found returns that prefix, or its name if returnName
     * is set. In mode 0 there is only one lookup and no trimming.
     */
    public static String getTableOID(Oid oid, final boolean returnName) {
        final int mode = BuildMode.getMode();
        if (oid.getLength() < 5) {
            return null;
        }
        MibNode mibNode = null;
        // The loop stops as soon as the current OID no longer translates through MibLoader,
        // leaving mibNode as it was on the last pass.
        while (MibLoader.translateOID(oid.toString(), false) != null) {
            mibNode = FindDialog.find(oid);
            if (mibNode != null && !mibNode.isTableNode()) { // the table node, as its twins look it up
                mibNode = null;
            }
            if (mode != 0) {
                if (mibNode != null) {
                    break;
                }
                // This drops the last arc and retries with the parent OID.
                oid = oid.suboid(0, oid.getLength() - 1);
            }
            if (oid.getLength() < 5) {
                return null;
            }
            if (mode == 0) {
                break;
            }
        }
        if (returnName) {
            if (mode == 0) {
                return mibNode.toString();
            }
            if (mibNode != null) {
                return mibNode.getName().toString();
            }
        }
        return oid.toString();
    }

    /**
     * A single shared zero-length array, so out-of-range requests allocate nothing.
     */
    private static final VarBind[] EMPTY_VARBINDS = new VarBind[0];

    public static VarBind[] getColumn(final SnmpTableModel snmpTableModel, final int column) {
        // A column index at or past the column count gives an empty array instead of reaching the
        // model.
        if (column >= snmpTableModel.getColumnCount()) {
            return SnmpSessionUtil.EMPTY_VARBINDS;
        }
        return snmpTableModel.getColumn(column);
    }

    private static Exception passException(final Exception ex) {
        return ex;
    }
}
