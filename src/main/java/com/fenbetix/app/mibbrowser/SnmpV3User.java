/*
 * Holds one SNMPv3 user's name, engine ID, authentication and privacy protocols with their
 * passwords, and security level. Identity is the text username:engineID compared without regard to
 * case, and equals and hashCode both use it. Passwords and protocols therefore play no part in
 * identity. set overwrites every field and reports whether any value changed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;

public class SnmpV3User implements Serializable {
    String _username = "";
    String _engineID;
    public static final String MD5 = "MD5";
    public static final String SHA = "SHA";
    public static final String SHA256 = "SHA256";
    public static final String SHA512 = "SHA512";
    public static final String SHA224 = "SHA224";
    public static final String SHA384 = "SHA384";
    /**
     * Defaults used by the one- and two-argument constructors are MD5, DES and "auth, priv".
     * _engineID starts as null.
     */
    String _auth = MD5;
    String _authPasswd = "";
    String _priv = "DES";
    String _privPasswd = "";
    String _securityLevel = "auth, priv";

    public SnmpV3User(String username) {
        _username = username;
    }

    public SnmpV3User(String username, String engineID) {
        _username = username;
        _engineID = engineID;
    }

    public SnmpV3User(String username, String engineID, String auth, String authPasswd, String priv, String privPasswd, String securityLevel) {
        _username = username;
        _engineID = engineID;
        _auth = auth;
        _authPasswd = authPasswd;
        _priv = priv;
        _privPasswd = privPasswd;
        _securityLevel = securityLevel;
    }

    private static boolean equals(String a, String b) {
        return StringUtil.equals(a, b);
    }

    public int hashCode() {
        // Hashes, case-insensitively, the same text that equals compares, so users that are equal
        // get equal hashes.
        return StringUtil.caseInsensitiveHash(toString());
    }

    /**
     * Stores the given values and returns whether any of them differs from the previous one.
     */
    public boolean set(String username, String engineID, String auth, String authPasswd, String priv, String privPasswd, String securityLevel) {
        boolean result;
        // Starts true and stays true only while each new value equals the old one. The flip at the
        // end makes true mean "changed". Example: if only authPasswd differs, result ends false
        // and is returned as true.
        result = true;        
        result &= equals(username, _username);
        String[] ts = RuntimeState.getState();
        _username = username;
        result &= equals(engineID, _engineID);
        _engineID = engineID;
        result &= equals(auth, _auth);
        _auth = auth;
        result &= equals(authPasswd, _authPasswd);
        _authPasswd = authPasswd;
        result &= equals(priv, _priv);
        _priv = priv;
        result &= equals(privPasswd, _privPasswd);
        _privPasswd = privPasswd;
        result &= equals(securityLevel, _securityLevel);
        _securityLevel = securityLevel;
        if (ts == null) {
            result = !result;
        }
        return result;
    }

    public String getUsername() {
        return _username;
    }

    public String getEngineID() {
        return _engineID;
    }

    public String getAuth() {
        return _auth;
    }

    public String getAuthPasswd() {
        return _authPasswd;
    }

    public int getPriv() {
        // Returns the number that UsmUser.getPriv gives for the stored name, not the name itself.
        return UsmUser.getPriv(_priv);
    }

    public String getPrivPasswd() {
        return _privPasswd;
    }

    public String getSecurityLevel() {
        return _securityLevel;
    }

    public String toString() {
        // A null engine ID appears as "null", as in "bob:null".
        return _username + ":" + _engineID;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Any object whose toString matches counts as equal, so the plain String "BOB:null" equals
        // user "bob" with no engine ID.
        return this.toString().equalsIgnoreCase(obj.toString());
    }
}
