package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

/**
 * SNMPv3 user credentials; equality and hashing depend only on user name and context name.
 */
public class SnmpUserInfo
implements Serializable {
    String userName = "";
    String contextName;
    public static final String MD5_NAME = "MD5";
    public static final String SHA_NAME = "SHA";
    /**
     * The one- and two-argument constructors leave these defaults in place: MD5, DES and "auth,
     * priv".
     */
    String authProtocol = "MD5";
    String authPassword = "";
    String privProtocol = "DES";
    String privPassword = "";
    String securityLevels = "auth, priv";

    public SnmpUserInfo(String string) {
        this.userName = string;
    }

    public SnmpUserInfo(String string, String string2) {
        this.userName = string;
        this.contextName = string2;
    }

    public SnmpUserInfo(String string, String string2, String string3, String string4, String string5, String string6, String string7) {
        this.userName = string;
        this.contextName = string2;
        this.authProtocol = string3;
        this.authPassword = string4;
        this.privProtocol = string5;
        this.privPassword = string6;
        this.securityLevels = string7;
    }

    private static boolean equalsNullSafe(String string, String string2) {
        return StringUtil.equals(string, string2);
    }

    @Override
    public int hashCode() {
        return StringUtil.caseInsensitiveHash(this.toString());
    }

    /** Stores the new values and returns true if any of them differs from the old one. */
    public boolean updateCredentials(String string, String string2, String string3, String string4, String string5, String string6, String string7) {
        boolean bl = true;
        // bl2 stays true only while every new value equals the old one; every field is overwritten
        // either way.
        boolean bl2 = true;
        bl2 &= equalsNullSafe(string, this.userName);
        this.userName = string;
        bl2 &= equalsNullSafe(string2, this.contextName);
        this.contextName = string2;
        bl2 &= equalsNullSafe(string3, this.authProtocol);
        this.authProtocol = string3;
        bl2 &= equalsNullSafe(string4, this.authPassword);
        this.authPassword = string4;
        bl2 &= equalsNullSafe(string5, this.privProtocol);
        this.privProtocol = string5;
        bl2 &= equalsNullSafe(string6, this.privPassword);
        this.privPassword = string6;
        bl2 &= equalsNullSafe(string7, this.securityLevels);
        this.securityLevels = string7;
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
     * Returns 0 for a null protocol or DES in any case, and 1 for any other name, e.g. "AES" gives
     * 1.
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
        // A null context name shows as "null", e.g. "admin:null".
        return this.userName + ":" + this.contextName;
    }

    @Override
    public boolean equals(Object object) {
        boolean bl = false;
        if (object == null) {
            return false;
        }
        // Compares user:context strings ignoring case, and accepts any object whose toString
        // matches, not only SnmpUserInfo.
        bl = this.toString().equalsIgnoreCase(object.toString());
        return bl;
    }
}
