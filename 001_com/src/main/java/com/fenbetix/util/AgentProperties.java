/*
 * Holds the settings for reaching one SNMP agent: address, port (161 unless given), protocol
 * version, read and write communities, and the SNMPv3 user, protocols, passwords, context, engine
 * ID and keys. Text forms are "ip", "ip:port" and "ip@port"; the "@" form carries a port for IPv6
 * addresses, whose own colons would otherwise be read as a port separator. toString writes the
 * same forms, and equals and hashCode rest on address and port alone.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.UsmUser;

import java.io.Serializable;

public class AgentProperties implements Serializable {

    String ipAddress; // IP Address
    int port; // SNMP port, default to 161
    int version = 2; // SNMP version
    String readCommunity = ""; // Read community string
    String writeCommunity = ""; // write community string
    //SNMPv3 params
    String user = "";
    public static final String MD5 = "MD5";
    public static final String SHA = "SHA";
    String authProtocol = MD5;
    String authPasswd = "";
    String privProtocol = "DES";
    String privPasswd = "";
    String contextName = "";
    String engineID = "";
    /**
     * The engine ID and both keys change only through their setters; no constructor, setV3Params
     * or set call touches them.
     */
    String authKey = "";
    String privKey = "";
    
    public void setAuthPwd(String authPwd)
    {
    	this.authPasswd = authPwd;
    }
    
    public void setPrivPwd(String privPwd)
    {
    	this.privPasswd = privPwd;
    }
    public void setIPAddress(String ipAddress)
    {
    	this.ipAddress = ipAddress;
    }
    
    // IP:port or hostname:port
    public AgentProperties(String ip) {
        int index = ip.indexOf(":");
        int index2 = ip.indexOf("@");
        this.ipAddress = ip;
        this.port = 161;
        if (index > 0 || index2 > 0) {
            int i = ip.indexOf(":", index + 1);
            if (i < 0 || index2 > 0) {
                // not an IPv6 address, or an IPv6 address with @port
                if (index2 > 0) {
                    this.ipAddress = ip.substring(0, index2);
                    this.port = Integer.parseInt(ip.substring(index2 + 1));
                } else if (index > 0){
                    this.ipAddress = ip.substring(0, index);
                    this.port = Integer.parseInt(ip.substring(index + 1));
                }
            }
        }
    }

    public AgentProperties(String ip, int port) {
        this.ipAddress = ip;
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
    
    /**
     * Null or empty protocol names keep the current ones (MD5 and DES by default) and a null
     * context keeps the current one, while the user and both passwords are stored as given, null
     * included.
     */
    public void setV3Params(String user, String authProt, String authPasswd, String privProt, String privPasswd, String contextName){
    	this.user = user;
    	if(authProt!=null && authProt.length() > 0)
    		this.authProtocol = authProt;
    	this.authPasswd = authPasswd;
    	if(privProt!=null && privProt.length() > 0)
    		this.privProtocol = privProt;
    	this.privPasswd = privPasswd;
    	if(contextName!=null)
    		this.contextName = contextName;
    }
    
    private static boolean sameString(String s1, String s2){
    	return StringUtil.equals(s1, s2);
    }

    public void setCommunity(String community) {
        this.readCommunity = community;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Hashing the toString form agrees with equals, since objects with the same address and port
     * produce the same string.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }
    
    // return false if the new parameters is the same as the current ones
    public boolean set(String ip,
                       String port,
                       String version,
                       String readCommunity,
                       String writeCommunity,
                       String user, // v3
                       String authProt, //v3
                       String authPass, //v3
                       String privProt, //v3
                       String privPass,
                       String contextName) {
        // Each field is compared with its old value before being overwritten, and port and version
        // are compared as decimal text, so "0161" counts as a change from 161 though it parses to
        // the same number. Protocols are stored as given here, empty or null included. A
        // non-numeric port or version throws NumberFormatException after the earlier fields have
        // already been replaced.
        boolean same = true;
        same &= sameString(ip, this.ipAddress);
        this.ipAddress = ip;
        same &= sameString(port, "" + this.port);
        this.port = Integer.parseInt(port);
        same &= sameString(version, "" + this.version);
        this.version = Integer.parseInt(version);
        same &= sameString(readCommunity, this.readCommunity);
        this.readCommunity = readCommunity;
        same &= sameString(writeCommunity,this.writeCommunity);
        this.writeCommunity = writeCommunity;
        same &= sameString(user,this.user);
        this.user = user;
        same &= sameString(authProt,this.authProtocol);
        this.authProtocol = authProt;
        same &= sameString(authPass,this.authPasswd);
        this.authPasswd = authPass;
        same &= sameString(privProt,this.privProtocol);
        this.privProtocol = privProt;
        same &= sameString(privPass,this.privPasswd);
        this.privPasswd = privPass;
        same &= sameString(contextName,this.contextName);
        this.contextName = contextName;
        return !same;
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
    
    public boolean isSnmpV3(){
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

    /**
     * Converts the stored privacy protocol name to the numeric form returned by UsmUser.getPriv.
     */
    public int getPriv() {
        return UsmUser.getPriv(privProtocol);
    }

    public String getPrivPasswd() {
        return privPasswd;
    }
    
    public void setEngineID(String engineID){
        this.engineID = engineID;
    }
    public String getEngineID() {
        return engineID;
    }

    
    public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setPrivKey(String privKey) {
		this.privKey = privKey;
	}

	public String getPrivKey() {
		return privKey;
	}
	
	// IP, IP:port or ip@port
    public static AgentProperties fromString(String agentProperty) {
        String ip = agentProperty;
        int port = 161;
        // "@" is checked first, so only strings without it and with a single colon are split at that colon.
        int index = agentProperty.indexOf("@");
       	if (index > 0){
        	try{
	        	ip = agentProperty.substring(0, index).trim();
	        	port = Integer.parseInt(agentProperty.substring(index+1));
	        }catch (Exception e){
	        }
        }else{
        	index = agentProperty.indexOf(":");
        	if (index > 0 && agentProperty.indexOf(":", index + 1) < 0){
        		try{
		        	ip = agentProperty.substring(0, index).trim();
		        	port = Integer.parseInt(agentProperty.substring(index+1));
		        }catch (Exception e){
		        }
        	}
        }
        return new AgentProperties(ip, port);
    }

    @Override
    public String toString() {
        String ret = this.ipAddress + ":" + this.port;
        if (this.port == 161){
            return this.ipAddress;
        }else{
            ret = this.ipAddress + ":" + this.port;
            int indexIPv6 = this.ipAddress.indexOf(":");
            if (indexIPv6 > 0){
            	indexIPv6 = this.ipAddress.indexOf(":", indexIPv6 + 1);
                if (indexIPv6 > 0){
                    ret = this.ipAddress + "@" + this.port;
                }
            }
        }    
        return ret;
    }

	@Override
	public boolean equals(Object obj) {
		if (obj == null){
			return false;
		}
		if (!(obj instanceof AgentProperties)){
			return false;
		}
		AgentProperties agProp = (AgentProperties)obj;
		// Only the exact address text and the port are compared; version, communities and v3
		// settings are ignored.
		boolean ipEquals = this.ipAddress.equals(agProp.ipAddress);
		if(!ipEquals){
			return false;
		}else{
			return this.port == agProp.port;
		}
	}
    
}
