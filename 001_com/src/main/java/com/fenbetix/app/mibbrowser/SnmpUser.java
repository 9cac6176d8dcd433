/*
 * Holds one SNMP user's settings: a name, an engine ID, authentication and privacy protocol names
 * with their passwords, and a security level. The defaults are MD5, DES, empty passwords and
 * "auth, priv". Identity is the text username:engineId compared without regard to case, so
 * protocols and passwords never affect equals or hashCode. set() overwrites every field in one
 * call, and its result tells whether the new values matched the old ones.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringCompare;

import java.io.Serializable;
import java.util.Locale;

public class SnmpUser implements Serializable
{

    String username = "";
    /**
     * Stays null unless a constructor sets it, and toString then gives e.g. "admin:null".
     */
    String engineId;

    public static final String MD5 = "MD5";

    public static final String SHA = "SHA";

    String auth = MD5;
    String authPasswd = "";
    String priv = "DES";
    String privPasswd = "";
    String securityLevel = "auth, priv";


    public SnmpUser(String username)
    {
        this.username = username;
    }

    public SnmpUser(String username, String engineId)
    {
        this.username = username;
        this.engineId = engineId;
    }

    public SnmpUser(String username, String engineId, String auth, String authPasswd, String priv, String privPasswd, String securityLevel)
    {
        this.username = username;
        this.engineId = engineId;
        this.auth = auth;
        this.authPasswd = authPasswd;
        this.priv = priv;
        this.privPasswd = privPasswd;
        this.securityLevel = securityLevel;
    }

    private static boolean isEqual(String a, String b){
        return StringCompare.equals(a, b);
    }

    public int hashCode()
    {
        // equals() ignores case, so the hash must too
        return toString().toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * Each field is compared with its old value just before being overwritten, and the
     * non-short-circuit & keeps every comparison running. With MainFrame.l false the result is
     * true when at least one field differed; for example, changing only authPasswd returns true.
     * With MainFrame.l set, the result is true only when all seven fields matched.
     */
    public boolean set(String username, String engineId, String auth, String authPasswd, String priv, String privPasswd, String securityLevel)
    {
        boolean b = isEqual(username, this.username);
        this.username = username;

        b = b & isEqual(engineId, this.engineId);
        this.engineId = engineId;

        b = b & isEqual(auth, this.auth);
        this.auth = auth;

        b = b & isEqual(authPasswd, this.authPasswd);
        this.authPasswd = authPasswd;

        b = b & isEqual(priv, this.priv);
        this.priv = priv;

        b = b & isEqual(privPasswd, this.privPasswd);
        this.privPasswd = privPasswd;

        b = b & isEqual(securityLevel, this.securityLevel);
        this.securityLevel = securityLevel;
        if (!MainFrame.l) {b = !b;}
        return b;
    }

    public String getUsername()
    {
        return username;
    }

    public String getEngineID()
    {
        return engineId;
    }

    public String getAuth()
    {
        return auth;
    }

    public String getAuthPasswd()
    {
        return authPasswd;
    }

    public int getPriv()
    {
        // The stored protocol name is turned into UsmUser's int code on every call; auth, by
        // contrast, is returned as its name.
        return UsmUser.getPriv(priv);
    }

    public String getPrivPasswd()
    {
        return privPasswd;
    }

    public String getSecurityLevel()
    {
        return securityLevel;
    }

    public String toString()
    {
        return username +":"+ engineId;
    }

    public boolean equals(Object obj)
    {
        if(obj == null) return false;

        // Compares the toString forms ignoring case, so user "admin" with engine "E1" equals user
        // "ADMIN" with engine "e1".
        return toString().equalsIgnoreCase(obj.toString());
    }
}
