/*
 * Turns AgentProperties into configured SnmpSession objects, and adds helpers that resolve a table
 * OID or MibNode and read one column of SnmpTableData. Both createSnmpSession overloads run the
 * same steps: trim the IP, replace a null or blank read or write community with public, shift
 * versions below 3 down by one, build the session and set retries. When MainFrame.controlFlag is 0
 * they also set the timeout in milliseconds and, for SNMPv3 agents, the v3 security parameters.
 * They differ in where retries and timeout come from, in an extra key-expansion argument, and in a
 * separate message for unknown hosts. Failures inside the try are logged and yield null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.core.SnmpTableData;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;

import java.io.Serializable;
import java.net.UnknownHostException;

@SuppressWarnings("ALL")
public class SnmpSessionFactory implements Serializable {
    public static boolean _isLicensed = false;
    /**
     * Default values for callers; the methods here take retries and timeout as arguments and do
     * not read these constants.
     */
    public static final int DEFAULT_SNMPSESSION_TIMEOUT = 10;
    public static final int DEFAULT_SNMPSESSION_RETRIES = 0;

    /**
     * Retries come from n and the timeout from n2 in seconds; for example, n2 = 5 gives
     * setTimeout(5000).
     */
    public static SnmpSession createSnmpSession(int n, int n2, AgentProperties agentProperties) {
        int flag = MainFrame.controlFlag;
        // trim runs before the try block, so a null IP address throws NullPointerException to the
        // caller instead of producing a logged null.
        String string = agentProperties.getIpAddress().trim();
        String readCommunity = agentProperties.getReadCommunity();
        String community = readCommunity;
        String text;
        // With controlFlag 0, a null or whitespace-only read community becomes public, while a
        // non-blank one is kept as given and untrimmed, so " priv " keeps its spaces.
        if (flag == 0) {
            if (community != null) {
                text = readCommunity.trim();
                if (flag == 0) {
                    if (text.length() == 0) {
                        community = "public";
                        readCommunity = community;
                    }
                    text = agentProperties.getWriteCommunity();
                }
            } else {
                community = "public";
                readCommunity = community;
                text = agentProperties.getWriteCommunity();
            }
        } else {
            readCommunity = community;
            text = agentProperties.getWriteCommunity();
        }
        String writeCommunity = text;
        String writeValue = writeCommunity;
        int value;
        // The write community gets the same defaulting; value first holds the trimmed length and
        // is then reused for the agent's version.
        if (flag == 0) {
            if (writeValue != null) {
                value = writeCommunity.trim().length();
                if (flag == 0) {
                    if (value == 0) {
                        writeValue = "public";
                        writeCommunity = writeValue;
                    }
                    value = agentProperties.getVersion();
                }
            } else {
                writeValue = "public";
                writeCommunity = writeValue;
                value = agentProperties.getVersion();
            }
        } else {
            writeCommunity = writeValue;
            value = agentProperties.getVersion();
        }
        // Only values below 3 are shifted, so version 3 reaches the constructor unchanged while a
        // stored 0 would become -1.
        int n3 = value;
        // v1 and v2c map to the protocol's version numbers 0 and 1
        if (n3 < 3) {
            --n3;
        }
        try {
            SnmpSession snmpSession = new SnmpSession(string, agentProperties.getPort(), readCommunity, writeCommunity, n3);
            // Retries are set on every path, but the timeout and v3 parameters are set only when
            // controlFlag is 0.
            snmpSession.setRetries(n);
            SnmpSession result = snmpSession;
            if (flag == 0) {
                result.setTimeout(n2 * 1000);
                if (agentProperties.isSnmpV3()) {
                    String auth = agentProperties.getAuth();
                    String authProtocol;
                    if (flag == 0) {
                        // The comparison is case-sensitive: only exact MD5 selects HMAC-MD5 and
                        // anything else selects HMAC-SHA-1. A null auth throws inside the try, so
                        // the method logs and returns null.
                        if (auth.equals("MD5")) {
                            authProtocol = "HMAC-MD5";
                            if (flag != 0) {
                                auth = "HMAC-SHA-1";
                                authProtocol = auth;
                            }
                        } else {
                            auth = "HMAC-SHA-1";
                            authProtocol = auth;
                        }
                    } else {
                        authProtocol = auth;
                    }
                    snmpSession.setV3Params(agentProperties.getUser(), authProtocol, agentProperties.getAuthPasswd(), agentProperties.getPriv(),
                            agentProperties.getPrivPasswd(), agentProperties.getContextName(), new byte[0]);
                }
                result = snmpSession;
            }
            return result;
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * Retries and timeout come from SnmpSettings, with the timeout again in seconds times 1000,
     * and setV3Params also gets the agent's key-expansion-with-engine-ID option.
     */
    public static SnmpSession createSnmpSession(SnmpSettings settings, AgentProperties agentProperties) {
        int flag = MainFrame.controlFlag;
        String string = agentProperties.getIpAddress().trim();
        String readCommunity = agentProperties.getReadCommunity();
        String community = readCommunity;
        String text;
        if (flag == 0) {
            if (community != null) {
                text = readCommunity.trim();
                if (flag == 0) {
                    if (text.length() == 0) {
                        community = "public";
                        readCommunity = community;
                    }
                    text = agentProperties.getWriteCommunity();
                }
            } else {
                community = "public";
                readCommunity = community;
                text = agentProperties.getWriteCommunity();
            }
        } else {
            readCommunity = community;
            text = agentProperties.getWriteCommunity();
        }
        String writeCommunity = text;
        String writeValue = writeCommunity;
        int value;
        if (flag == 0) {
            if (writeValue != null) {
                value = writeCommunity.trim().length();
                if (flag == 0) {
                    if (value == 0) {
                        writeValue = "public";
                        writeCommunity = writeValue;
                    }
                    value = agentProperties.getVersion();
                }
            } else {
                writeValue = "public";
                writeCommunity = writeValue;
                value = agentProperties.getVersion();
            }
        } else {
            writeCommunity = writeValue;
            value = agentProperties.getVersion();
        }
        int n = value;
        // v1 and v2c map to the protocol's version numbers 0 and 1
        if (n < 3) {
            --n;
        }
        try {
            SnmpSession snmpSession = new SnmpSession(string, agentProperties.getPort(), readCommunity, writeCommunity, n);
            snmpSession.setRetries(settings.getSnmpRetries());
            SnmpSession result = snmpSession;
            if (flag == 0) {
                result.setTimeout(settings.getSnmpTimeout() * 1000);
                if (agentProperties.isSnmpV3()) {
                    String auth = agentProperties.getAuth();
                    String authProtocol;
                    if (flag == 0) {
                        if (auth.equals("MD5")) {
                            authProtocol = "HMAC-MD5";
                            if (flag != 0) {
                                auth = "HMAC-SHA-1";
                                authProtocol = auth;
                            }
                        } else {
                            auth = "HMAC-SHA-1";
                            authProtocol = auth;
                        }
                    } else {
                        authProtocol = auth;
                    }
                    snmpSession.setV3Params(agentProperties.getUser(), authProtocol, agentProperties.getAuthPasswd(), agentProperties.getPriv(),
                            agentProperties.getPrivPasswd(), agentProperties.getContextName(), new byte[0],
                            agentProperties.getKeyExpansionWithEngineID());
                }
                result = snmpSession;
            }
            return result;
        } catch (UnknownHostException e) {
            Logger2.error("Host unknown");
            return null;
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * Returns MibStore.find's result directly; getTableOID treats a null from it as not found and
     * keeps walking.
     */
    public static MibNode getTableObject(Oid oid) {
        return MibStore.find(oid);
    }

    /**
     * Returns the OID string form or null, never the node name.
     */
    public static String getTableOID(Oid oid) {
        return SnmpSessionFactory.getTableOID(oid, false);
    }

    /**
     * Strips trailing arcs while MibLoader can still translate the OID, stopping at the first one
     * MibStore.find resolves; with bl true and a node found, the node's name is returned instead
     * of the OID.
     */
    public static String getTableOID(Oid oid, boolean bl) {
        int flag = MainFrame.controlFlag;
        // Fewer than five arcs gives null, both on entry and after any trim; for example, a
        // five-arc OID that must be trimmed once more returns null.
        if (oid.getLength() < 5) {
            return null;
        }
        MibNode node = null;
        // walk up the OID until a known table node is found
        while (MibLoader.translateOID(oid.toString(), false) != null) {
            node = MibStore.find(oid);
            if (flag == 0) {
                if (node != null) {
                    break;
                }
                // Drop the last arc, so 1.3.6.1.2.1.2.2.1.3 becomes 1.3.6.1.2.1.2.2.1, then test
                // again.
                oid = oid.suboid(0, oid.getLength() - 1);
            }
            if (oid.getLength() < 5) {
                return null;
            }
            if (flag != 0) {
                break;
            }
        }
        if (bl) {
            Comparable comparable = node;
            if (flag != 0) {
                return comparable.toString();
            }
            if (comparable != null) {
                comparable = node.getName();
                return comparable.toString();
            }
        }
        // If translation fails first, the loop stops without a node and this returns the last OID
        // tried; an input that does not translate at all comes back unchanged.
        return oid.toString();
    }

    /**
     * One shared zero-length array serves every out-of-range request.
     */
    private static final VarBind[] EMPTY_COLUMNS = new VarBind[0];

    /**
     * Indexes at or beyond getColumnCount return EMPTY_COLUMNS without touching tableData; all
     * other indexes, negative ones included, go straight to getColumn.
     */
    public static VarBind[] getColumn(SnmpTableData tableData, int n) {
        if (n >= tableData.getColumnCount()) {
            return EMPTY_COLUMNS;
        }
        return tableData.getColumn(n);
    }
}
