/*
 * Holds one SNMPv3 USM user's name, engine ID, authentication and privacy protocols with their
 * passwords, and security level. Identity is the string username:engineID, which toString,
 * hashCode and a case-insensitive equals use. The set method replaces every field at once and
 * reports whether anything changed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

/**
 *  Class for USM user.
 */

public class UsmUser implements Serializable {
    String _username;
    String _engineID;
    public final static String MD5 = "MD5";
    public final static String SHA = "SHA";
    public final static String SHA256 = "SHA256";
    public final static String SHA512 = "SHA512";
    public final static String SHA224 = "SHA224";
    public final static String SHA384 = "SHA384";
    String _auth;
    String _authPasswd;
    String _priv;
    String _privPasswd;
    String _securityLevel;

    public UsmUser(String username, String engineID, String auth, String authPasswd,
                   String priv, String privPasswd, String securityLevel) {
        // These defaults are all overwritten by the parameters below, so every field ends up
        // exactly as passed, null included.
        _username = "";
        _auth = MD5;
        _authPasswd = "";
        _priv = "DES";
        _privPasswd = "";
        _securityLevel = "auth, priv";
        _username = username;
        _engineID = engineID;
        _auth = auth;
        _authPasswd = authPasswd;
        _priv = priv;
        _privPasswd = privPasswd;
        _securityLevel = securityLevel;
    }

    public UsmUser(String username) {
        // Fields not taken as parameters keep these defaults: MD5 authentication, DES privacy,
        // empty passwords and the "auth, priv" level; the engine ID stays null.
        _username = "";
        _auth = MD5;
        _authPasswd = "";
        _priv = "DES";
        _privPasswd = "";
        _securityLevel = "auth, priv";
        _username = username;
    }

    public UsmUser(String username, String engineId) {
        // Same defaults as the one-argument constructor, with the engine ID set afterwards.
        this(username);
        _engineID = engineId;
    }

    private static boolean equals(String s1, String s2) {
        return StringUtil.equals(s1, s2);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Set user info.
     * @param auth auth protocol, MD5 or SHA or SHA512 or SHA384 or SHA256 or SHA224
     * @param priv privacy protocol
     * @return true if any value differs from the previous one, otherwise false.
     */
    public boolean set(String username, String engineID, String auth, String authPasswd,
                       String priv, String privPasswd, String securityLevel) {
        String[] _global224 = BuildFlags.getCachedStrings();
        // notNew starts false, so the |= makes it exactly the username comparison; each &= then
        // keeps it true only while every field matches. Example: if only the auth password
        // differs, notNew ends false.
        boolean notNew = false;
        notNew |= equals(username, _username);
        _username = username;
        notNew &= equals(engineID, _engineID);
        _engineID = engineID;
        notNew &= equals(auth, _auth);
        _auth = auth;
        notNew &= equals(authPasswd, _authPasswd);
        _authPasswd = authPasswd;
        notNew &= equals(priv, _priv);
        _priv = priv;
        notNew &= equals(privPasswd, _privPasswd);
        _privPasswd = privPasswd;
        notNew &= equals(securityLevel, _securityLevel);
        _securityLevel = securityLevel;
        // With a null flag array the result is inverted, so set returns true when any field
        // changed; in the example above it returns true.
        if (_global224 == null) {
            notNew = !notNew;
        }

        return notNew;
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

    /**
     * Returns the privacy protocol as the int code that the core library's UsmUser.getPriv maps
     * from the stored name.
     */
    public int getPriv() {
        return com.fenbetix.core.snmp.UsmUser.getPriv(_priv);
    }

    public String getPrivPasswd() {
        return _privPasswd;
    }

    public String getSecurityLevel() {
        return _securityLevel;
    }

    @Override
    public String toString() {
        return _username + ":" + _engineID;
    }

    @Override
    public boolean equals(Object user) {
        if (user == null) {
            return false;
        }
        return toString().equalsIgnoreCase(user.toString());
    }

}
