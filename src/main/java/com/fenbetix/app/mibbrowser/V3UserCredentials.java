/*
 * Serializable holder for one SNMPv3 user's name, engine ID, authentication and privacy protocols
 * with their passwords, and security level. Identity is the string "username:engineID": toString
 * builds it, equals compares it ignoring case against any object's toString, and hashCode hashes
 * it with StringUtil.caseInsensitiveHash. set replaces all seven fields at once and reports
 * whether anything changed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;

public class V3UserCredentials
implements Serializable {
    /**
     * The name starts as an empty string while _engineID stays null unless a constructor or set
     * supplies it, so new V3UserCredentials("admin").toString() gives "admin:null".
     */
    String _username = "";
    String _engineID;
    /**
     * Names of authentication protocols; _auth defaults to the same text as MD5.
     */
    public static final String MD5 = "MD5";
    public static final String SHA = "SHA";
    public static final String SHA256 = "SHA256";
    public static final String SHA512 = "SHA512";
    public static final String SHA224 = "SHA224";
    public static final String SHA384 = "SHA384";
    String _auth = "MD5";
    String _authPasswd = "";
    /**
     * Defaults give MD5, DES and the "auth, priv" level with empty passwords until set or the
     * seven-argument constructor fills them in.
     */
    String _priv = "DES";
    String _privPasswd = "";
    String _securityLevel = "auth, priv";

    public V3UserCredentials(String username) {
        this._username = username;
    }

    public V3UserCredentials(String username, String engineID) {
        this._username = username;
        this._engineID = engineID;
    }

    public V3UserCredentials(String username, String engineID, String auth, String authPasswd, String priv, String privPasswd, String securityLevel) {
        this._username = username;
        this._engineID = engineID;
        this._auth = auth;
        this._authPasswd = authPasswd;
        this._priv = priv;
        this._privPasswd = privPasswd;
        this._securityLevel = securityLevel;
    }

    /**
     * Private two-argument helper used only by set; it is separate from the instance
     * equals(Object) below.
     */
    private static boolean equals(String first, String second) {
        return StringUtil.equals(first, second);
    }

    @Override
    public int hashCode() {
        return StringUtil.caseInsensitiveHash(this.toString());
    }

    /**
     * Each field is compared with its old value before being overwritten and the results are
     * ANDed, so one differing field makes unchanged false. With a nonzero mode the method returns
     * true when any field changed, with mode zero when none did; for example, calling set twice
     * with the same seven values gives false the second time under a nonzero mode.
     */
    public boolean set(String username, String engineID, String auth, String authPasswd, String priv, String privPasswd, String securityLevel) {
        boolean unchanged = true;
        unchanged &= V3UserCredentials.equals(username, this._username);
        this._username = username;
        unchanged &= V3UserCredentials.equals(engineID, this._engineID);
        this._engineID = engineID;
        unchanged &= V3UserCredentials.equals(auth, this._auth);
        int mode = BuildMode.getMode();
        this._auth = auth;
        unchanged &= V3UserCredentials.equals(authPasswd, this._authPasswd);
        this._authPasswd = authPasswd;
        unchanged &= V3UserCredentials.equals(priv, this._priv);
        this._priv = priv;
        unchanged &= V3UserCredentials.equals(privPasswd, this._privPasswd);
        this._privPasswd = privPasswd;
        unchanged &= V3UserCredentials.equals(securityLevel, this._securityLevel);
        this._securityLevel = securityLevel;
        if (mode == 0 ? unchanged : !unchanged) return true;
        return false;
    }

    public String getUsername() {
        return this._username;
    }

    public String getEngineID() {
        return this._engineID;
    }

    public String getAuth() {
        return this._auth;
    }

    public String getAuthPasswd() {
        return this._authPasswd;
    }

    /**
     * Unlike the other getters this returns an int, converting the stored protocol name, "DES" by
     * default, through UsmUser.getPriv.
     */
    public int getPriv() {
        return UsmUser.getPriv(this._priv);
    }

    public String getPrivPasswd() {
        return this._privPasswd;
    }

    public String getSecurityLevel() {
        return this._securityLevel;
    }

    @Override
    public String toString() {
        // Example: username "Admin" with engine ID "e1" gives "Admin:e1", which equals an instance
        // built as "admin" with the same ID.
        return this._username + ":" + this._engineID;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        // Any object whose toString matches ignoring case counts as equal, including a plain
        // String such as "admin:e1".
        return this.toString().equalsIgnoreCase(object.toString());
    }
}
