/*
 * Holds SNMP user settings: user and context names, auth and privacy protocols with their
 * passwords, and a security levels text. Identity is user plus context name. toString joins the
 * two with a colon, and equals compares that string ignoring case, so entries that differ only in
 * protocols or passwords are equal. hashCode hashes the same string through
 * StringUtil.caseInsensitiveHash. updateCredentials overwrites every setting at once and reports
 * whether any value changed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

public class SnmpUserInfo
implements Serializable {
    String userName = "";
    /**
     * Stays null unless a constructor sets it; toString then shows it as "null", e.g. "ops:null".
     */
    String contextName;
    public static final String MD5_NAME = "MD5";
    public static final String SHA_NAME = "SHA";
    /**
     * These defaults apply only with the one- and two-argument constructors; the full constructor
     * overwrites all of them.
     */
    String authProtocol = "MD5";
    String authPassword = "";
    String privProtocol = "DES";
    String privPassword = "";
    String securityLevels = "auth, priv";

    public SnmpUserInfo(String userName) {
        this.userName = userName;
    }

    public SnmpUserInfo(String userName, String contextName) {
        this.userName = userName;
        this.contextName = contextName;
    }

    public SnmpUserInfo(String userName, String contextName, String authProtocol, String authPassword, String privProtocol, String privPassword, String securityLevels) {
        this.userName = userName;
        this.contextName = contextName;
        this.authProtocol = authProtocol;
        this.authPassword = authPassword;
        this.privProtocol = privProtocol;
        this.privPassword = privPassword;
        this.securityLevels = securityLevels;
    }

    private static boolean equalsNullSafe(String newValue, String oldValue) {
        return StringUtil.equals(newValue, oldValue);
    }

    @Override
    public int hashCode() {
        return StringUtil.caseInsensitiveHash(this.toString());
    }

    /** Stores the new values and returns true if any of them differs from the old one. */
    public boolean updateCredentials(String userName, String contextName, String authProtocol, String authPassword, String privProtocol, String privPassword, String securityLevels) {
        // Each field is compared before it is overwritten, and every field is assigned in any
        // case. Because &= does not short-circuit, all seven comparisons run, and bl2 stays true
        // only if every new value equals its old one.
        boolean bl = true;
        boolean bl2 = true;
        bl2 &= equalsNullSafe(userName, this.userName);
        this.userName = userName;
        bl2 &= equalsNullSafe(contextName, this.contextName);
        this.contextName = contextName;
        bl2 &= equalsNullSafe(authProtocol, this.authProtocol);
        this.authProtocol = authProtocol;
        bl2 &= equalsNullSafe(authPassword, this.authPassword);
        this.authPassword = authPassword;
        bl2 &= equalsNullSafe(privProtocol, this.privProtocol);
        this.privProtocol = privProtocol;
        bl2 &= equalsNullSafe(privPassword, this.privPassword);
        this.privPassword = privPassword;
        bl2 &= equalsNullSafe(securityLevels, this.securityLevels);
        this.securityLevels = securityLevels;
        // For example, changing only the auth password makes bl2 false, so the method returns
        // true.
        bl = !bl2;
        return bl;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getContextName() {
        return this.contextName;
    }

    public String getAuthProtocol() {
        return this.authProtocol;
    }

    public String getAuthPassword() {
        return this.authPassword;
    }

    /**
     * DES in any case, and a null protocol, give 0; any other name, e.g. "AES", gives 1.
     */
    public int getPrivacyMode() {
        if (this.privProtocol != null && !this.privProtocol.equalsIgnoreCase("DES")) {
            return 1;
        }
        return 0;
    }

    public String getPrivPassword() {
        return this.privPassword;
    }

    public String getSecurityLevels() {
        return this.securityLevels;
    }

    @Override
    public String toString() {
        return this.userName + ":" + this.contextName;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (object == null) {
            return false;
        }
        // Any object whose toString matches ignoring case counts as equal, including objects of
        // other classes, e.g. the string "OPS:ctx" matches user ops in context ctx.
        equal = this.toString().equalsIgnoreCase(object.toString());
        return equal;
    }
}
