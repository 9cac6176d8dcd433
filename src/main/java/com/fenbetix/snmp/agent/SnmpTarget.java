/*
 * Describes one downstream SNMP agent: its address, the OID subtree it answers for, its
 * communities and its SNMPv3 credentials. The constructor finds or opens an `SnmpSession` for the
 * agent and keeps it in a static table keyed by "ip:port", so all targets with the same address
 * share one session. The `get`, `getNext` and `set` methods forward requests over that session and
 * turn I/O failures into null or an error result. Targets compare by subtree, which lets callers
 * sort them by subtree.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/** 
 * This class implements "target" configuration. It contains the following data: <br>
 * - address of a target downstream device <br>
 * - subtree OID it is responsible for <br>
 * - should it fall within the mapped subtree? <br>
 * - read/write communities for accessing the device <br>
 * - SNMP timeout  <br>
 *
 */
public class SnmpTarget implements Comparable, Serializable {
    Oid _subtree;
    String _ipAddress;
    int _port;
    int _timeout;
    SnmpSession session;
    /**
     * Shared by every instance and keyed by "ip:port". The session's communities, version,
     * credentials and timeout come from the first target constructed for that address. Later
     * targets with the same address reuse that session unchanged, even if their own settings
     * differ.
     */
    static Hashtable sessionMap = new Hashtable();
    boolean _isIncluded = true;
    String _writeCommunity;
    String _readCommunity;
    String _version;
    String _userName;
    String _auth;
    String _authPassword;
    String _priv;
    String _privPassword;
    /**
     * Stays empty when the constructor receives a null context name.
     */
    String _contextName = "";

    /**
     * An IOException is only logged; _subtree and _isIncluded are set before the session is made.
     * A non-numeric version throws NumberFormatException, which this catch does not handle.
     */
    public SnmpTarget(String ipAddress, int port, String subtree, int timeout, String readCommunity, String writeCommunity, boolean included, String version, String username, String auth, String authPassword, String priv, String privPassword, String contextName) {
        boolean enabled = PduBase.isEnabled();
        try {
            this._ipAddress = ipAddress;
            this._port = port;
            this._timeout = timeout;
            this._writeCommunity = writeCommunity;
            this._readCommunity = readCommunity;
            this._version = version;
            this._userName = username;
            this._auth = auth;
            this._authPassword = authPassword;
            this._priv = priv;
            this._privPassword = privPassword;
            this._isIncluded = included;
            if (enabled) {
                this._subtree = new Oid(subtree);
                if (contextName != null) {
                    this._contextName = contextName;
                }
                // A session already registered for this address is reused, and in that case the
                // whole creation block below is skipped.
                this.session = (SnmpSession)sessionMap.get(ipAddress + ":" + port);
            }
            if (enabled) {
                if (this.session == null) {
                    // A null version leaves `ver` at 0, the same as version "1". For example, "2"
                    // becomes 1 and "3" stays 3.
                    int ver = 0;
                    if (version != null) {
                        ver = Integer.parseInt(version);
                        // versions 1 and 2 map to 0 and 1, version 3 stays 3
                        if (ver < 3) {
                            --ver;
                        }
                    }
                    this.session = new SnmpSession(ipAddress, port, readCommunity, writeCommunity, ver);
                    if (ver == 3) {
                        // A null auth name defaults to MD5. The short names are rewritten to the
                        // long algorithm names used by the session, and any unrecognised name is
                        // passed through unchanged.
                        if (auth == null) {
                            auth = "MD5";
                        }
                        boolean isMd5 = auth.equalsIgnoreCase("MD5");
                        if (isMd5) {
                            auth = "HMAC-MD5";
                        } else if (auth.equalsIgnoreCase("SHA")) {
                            auth = "HMAC-SHA-1";
                        } else if (auth.equalsIgnoreCase("SHA256")) {
                            auth = "SHA-256";
                        } else if (auth.equalsIgnoreCase("SHA224")) {
                            auth = "SHA-224";
                        } else if (auth.equalsIgnoreCase("SHA384")) {
                            auth = "SHA-384";
                        } else if (auth.equalsIgnoreCase("SHA512")) {
                            auth = "SHA-512";
                        }
                        // Without a privacy protocol name, `privType` stays 0; otherwise
                        // `UsmUser.getPriv` maps the name.
                        int privType = 0;
                        if (priv != null) {
                            privType = UsmUser.getPriv(priv);
                        }
                        this.session.setV3Params(username, auth, authPassword, privType, privPassword, this._contextName, SnmpSession.EMTPTY_BYTE);
                    }
                    // The timeout and retry count are applied only here, when the session is newly
                    // created, so a reused session keeps the settings of its first creator.
                    sessionMap.put(ipAddress + ":" + port, this.session);
                    this.session.setTimeout(timeout);
                    this.session.setRetries(0);
                }
            }
        }
        catch (IOException e) {
            Logger.error(e);
        }
    }

    public String getIpAddress() {
        return this._ipAddress;
    }

    public int getPort() {
        return this._port;
    }

    public int getTimeout() {
        return this._timeout;
    }

    public String getReadCommunity() {
        return this._readCommunity;
    }

    public String getWriteCommunity() {
        return this._writeCommunity;
    }

    /**
     * `_subtree` is assigned only when `PduBase.isEnabled()` was true during construction;
     * otherwise this call dereferences null.
     */
    public String getSubtree() {
        return this._subtree.toString();
    }

    public boolean isIncluded() {
        return this._isIncluded;
    }

    /**
     * Uses a prefix test on the OID only; the included flag is not consulted here.
     */
    boolean isWithinSubtree(Oid oid) {
        return oid.startsWith(this._subtree);
    }

    /**
     * Orders by subtree alone, so two targets at different addresses with the same subtree compare
     * as 0. Passing anything other than an `SnmpTarget` throws `ClassCastException`.
     */
    @Override
    public int compareTo(Object other) {
        SnmpTarget t = (SnmpTarget)other;
        return this._subtree.compareTo(t._subtree);
    }

    @Override
    public boolean equals(Object other) {
        boolean enabled = PduBase.isEnabled();
        int result = this.compareTo(other);
        if (enabled) {
            result = result == 0 ? 1 : 0;
        }
        return (result & 1) != 0;
    }

    /**
     * Numbers are stored as decimal text and "included" as "yes" or "no". The other values are the
     * stored strings, so a null field maps to null, and the passwords are included as stored.
     */
    public Map getAttributes() {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("ipAddress", this._ipAddress);
        boolean disabled = PduBase.isDisabled();
        result.put("port", "" + this._port);
        result.put("subTree", this._subtree.toString());
        result.put("timeout", "" + this._timeout);
        if (!disabled) {
            if (this._isIncluded) {
                result.put("included", "yes");
                if (disabled) {
                    result.put("included", "no");
                }
            } else {
                result.put("included", "no");
            }
        }
        result.put("readCommunity", this._readCommunity);
        result.put("writeCommunity", this._writeCommunity);
        result.put("version", this._version);
        result.put("auth", this._auth);
        result.put("userName", this._userName);
        result.put("authPassword", this._authPassword);
        result.put("priv", this._priv);
        result.put("privPassword", this._privPassword);
        result.put("contextName", this._contextName);
        return result;
    }

    /**
     * Returns the agent's response as given by the session, or null if the request throws
     * `IOException`.
     */
    SnmpPdu get(Oid oid) {
        try {
            return this.session.snmpGetRequest(oid);
        }
        catch (IOException ex) {
            return null;
        }
    }

    /**
     * Returns null on success. It returns `ErrorInfo(5, 0)` when there is no response or an
     * `IOException` occurs. Otherwise it returns the agent's non-zero error status together with
     * its error index.
     */
    ErrorInfo set(VarBindList varBindList) {
        try {
            SnmpPdu pdu = new SnmpPdu(-93);
            pdu.addVarBinds(varBindList);
            SnmpPdu resp = this.session.snmpSetRequest(pdu);
            if (resp == null) {
                return new ErrorInfo(5, 0);
            }
            int errorStatus = resp.getErrorStatus();
            if (errorStatus != 0) {
                return new ErrorInfo(errorStatus, resp.getErrorIndex());
            }
            return null;
        }
        catch (IOException ex) {
            return new ErrorInfo(5, 0);
        }
    }

    /**
     * Same pattern as `get`: the session's response is returned, or null on `IOException`.
     */
    SnmpPdu getNext(Oid oid) {
        try {
            return this.session.snmpGetNextRequest(oid);
        }
        catch (IOException e) {
            return null;
        }
    }
}
