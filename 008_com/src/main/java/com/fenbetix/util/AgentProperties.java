/*
 * Holds the address and SNMP credentials for one agent, and parses and prints the host and port as
 * text. The string constructor and parse read "host:port" or "host@port"; the "@" form is needed
 * when the host itself contains colons. toString writes the same forms and leaves out port 161.
 * equals compares only host and port, and hashCode hashes that same toString text, so two agents
 * with different credentials still compare equal and share a hash. update overwrites every field
 * in one call and reports whether any of the text differed.
 */
package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpV3Context;
import com.bratavik.server.msp.Command;

import java.io.Serializable;

/**
 * The <code>AgentProperties</code> class holds properties such as
 * IP address, port, version and community name for an SNMP agent.
 */

public class AgentProperties implements Serializable {
    String ipAddress;
    int port;

    /**
     * Defaults to 2; isSnmpV3 is true only for 3, and update replaces this with a number parsed
     * from text.
     */
    int version = 2;

    String readCommunity = "";

    String writeCommunity = "";

    String user = "";

    static public final String AUTH_MD5 = "MD5";

    static public final String AUTH_SHA = "SHA";

    /**
     * Starts as MD5; setV3Params keeps the current value when it is given null or an empty string.
     */
    String authProtocol = AUTH_MD5;

    String authPasswd = "";

    /**
     * Kept as text; only getPriv turns it into a number.
     */
    String privProtocol = "DES";

    String privPasswd = "";

    String contextName = "";

    String engineId = "";

    String contextEngineId = "";

    String securityLevel = "";

    public void setAuthPasswd(String authPasswd) {
        this.authPasswd = authPasswd;
    }

    public void setPrivPasswd(String privPasswd) {
        this.privPasswd = privPasswd;
    }

    public void setIpAddress(String str) {
        this.ipAddress = str;
    }

    public AgentProperties(String value) {
    	boolean verb = Logger.verbose != 0;
    	int idx = value.indexOf(":");
    	int ext = value.indexOf("@");
    	ipAddress = value;
        port = 161;
        if (idx > 0 || ext > 0){
        
        	/* more than one ':' without '@' (IPv6 address): keep the whole value */
        	if (idx > 0 && value.indexOf(":", idx + 1) > 0 && ext <= 0){
        
        		return;
        	}
        
        	// For example, "fe80::1@1161" gives host fe80::1 and port 1161.
        	if (ext > 0){ 
        		ipAddress = value.substring(0, ext);
        		port = Integer.parseInt(value.substring(ext + 1));
        		if (!verb) return;
        	}
        
        	if (idx > 0){
        		ipAddress = value.substring(0, idx);
        		port = Integer.parseInt(value.substring(idx + 1));
        	}
        }
    }


    public AgentProperties(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public AgentProperties(String ipAddress, int port, int version, String readCommunity, String writeCommunity) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.version = version;
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
    }

    public AgentProperties(String ipAddress, int port, String readCommunity) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.readCommunity = readCommunity;
    }


    public void setV3Params(String user, String authProtocol, String authPasswd, String privProtocol, String privPasswd, String contextName) {
        this.user = user;
        // Empty or null protocols keep the current ones, while both passwords are copied exactly
        // as given, null included. A null contextName keeps the current one.
        if (authProtocol != null && authProtocol.length() > 0) {
            this.authProtocol = authProtocol;
        }
        this.authPasswd = authPasswd;
        if (privProtocol != null && privProtocol.length() > 0) {
            this.privProtocol = privProtocol;
        }
        this.privPasswd = privPasswd;
        if (contextName != null) {
            this.contextName = contextName;
        }
    }


    private static boolean sameText(String s1, String s2) {
        return com.fenbetix.util.StringUtil.equals(s1, s2);
    }

    public void setReadCommunity(String str) {
        this.readCommunity = str;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int hashCode() {
        // Hashing the text built from host and port keeps equal objects at equal hashes.
        return toString().hashCode();
    }

    /**
     * Stores all given values and returns true if any of them differs from the previous one.
     */
    public boolean update(String ipAddress, String port, String version, String readCommunity, String writeCommunity,
                          String user, String authProtocol, String authPasswd, String privProtocol, String privPasswd, String contextName) {
        int verb = Logger.verbose;
        // Stays true only while every new value matches the old one. The non-short-circuit & runs
        // each comparison.
        boolean changed = true;
        changed = changed & sameText(ipAddress, this.ipAddress);
        this.ipAddress = ipAddress;

        // Port and version are compared as text. An old port 161 against "0161" counts as a
        // change, even though both parse to the same number.
        changed = changed & sameText(port, this.port + "");
        // Non-numeric text throws NumberFormatException here. By then ipAddress has already been
        // replaced and no later field has been.
        this.port = Integer.parseInt(port);
        changed = changed & sameText(version, this.version + "");
        this.version = Integer.parseInt(version);
        changed = changed & sameText(readCommunity, this.readCommunity);
        this.readCommunity = readCommunity;
        changed = changed & sameText(writeCommunity, this.writeCommunity);
        this.writeCommunity = writeCommunity;

        changed = changed & sameText(user, this.user);
        this.user = user;
        changed = changed & sameText(authProtocol, this.authProtocol);
        this.authProtocol = authProtocol;
        changed = changed & sameText(authPasswd, this.authPasswd);
        this.authPasswd = authPasswd;
        changed = changed & sameText(privProtocol, this.privProtocol);
        this.privProtocol = privProtocol;
        changed = changed & sameText(privPasswd, this.privPasswd);
        this.privPasswd = privPasswd;
        changed = changed & sameText(contextName, this.contextName);
        this.contextName = contextName;
        if (Command.flipFlags) {
            verb++;
            Logger.verbose = verb;
        }
        // Negated, so the result is true when at least one value differed.
        return !changed;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public int getVersion() {
        return version;
    }

    public String getReadCommunity() {
        return readCommunity;
    }

    public String getWriteCommunity() {
        return writeCommunity;
    }


    public boolean isSnmpV3() {
        return version == 3;
    }

    public String getAuth() {
        return authProtocol;
    }

    public String getAuthPasswd() {
        return authPasswd;
    }

    public String getUser() {
        return user;
    }

    public String getContextName() {
        return contextName;
    }

    public int getPriv() {
        // Converts the stored protocol text through SnmpV3Context on every call.
        return SnmpV3Context.parsePrivProtocol(privProtocol);
    }

    public String getPrivPasswd() {
        return privPasswd;
    }

    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }

    public String getEngineId() {
        return engineId;
    }

    public void setContextEngineId(String contextEngineId) {
        this.contextEngineId = contextEngineId;
    }

    public String getContextEngineId() {
        return contextEngineId;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Unlike the string constructor, this trims the host. It keeps the version, communities and V3
     * fields at their defaults, because it builds through the host-and-port constructor.
     */
    public static AgentProperties parse(String value) {

        String ip = value;
        int port = 161;
        int ext = value.indexOf("@");

        // For example, "host@abc" fails to parse, and host is returned with port 161.
        if (ext > 0) {
            ip = value.substring(0, ext).trim();
            try {
                port = Integer.parseInt(value.substring(ext + 1));
                return new AgentProperties(ip, port);

            } catch (Exception ex) {
                if (Logger.verbose == 0) return new AgentProperties(ip, port);
            }
        }

        int idx = value.indexOf(":");

        // Only the first colon is used. "host:abc" gives host with port 161, and "host:162" gives
        // port 162.
        if (idx > 0) {
            ip = value.substring(0, idx).trim();
            try {
                port = Integer.parseInt(value.substring(idx + 1));

            } catch (Exception ex) {
                return new AgentProperties(ip, port);
            }
        }
        return new AgentProperties(ip, port);
    }

    @Override
    public String toString() {
        String ret = ipAddress;
        if (port != 161) {
            ret = ipAddress + ":" + port;
            int idx = ipAddress.indexOf(":");
            if (idx > 0) {
                if (ipAddress.indexOf(":", idx + 1) > 0)
                    ret = ipAddress + "@" + port;
            }
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof AgentProperties)) {
            return false;
        }

        AgentProperties props = (AgentProperties) obj;
        // Compares the host text exactly with String.equals, plus the port.
        return ipAddress.equals(props.ipAddress) && port == props.port;

    }
}
