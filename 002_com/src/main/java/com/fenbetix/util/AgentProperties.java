package com.fenbetix.util;

import java.io.Serializable;

import com.fenbetix.snmp.UsmUser;

/** Agent properties including host name, port, version, community, 
 * and user name (for SNMPv3) etc. */
public class AgentProperties implements Serializable
{
	
	public AgentProperties(String str)
	{
		boolean flag = MibBrowserUtil.isMainFlow();
		writeCommunity = "";
        user = "";
        auth = "MD5";
        authPasswd = "";
        priv = "DES";
        privPasswd = "";
        contextName = "";
        engineID = "";
        authKey = "";
        privKey = "";
        keyExpansionWithEngineID = true;
        int i = str.indexOf(":");
        int j = str.indexOf("@");
        ipAddress = str;
        port = 161;
        int k = i;
        if(flag)
        {
            // A colon or '@' at index 0 counts as absent, so the untrimmed string stays the
            // address.
            if(i <= 0)
            {
                if(j <= 0)
                    return;
            }
            // a second colon marks an IPv6 address, whose port may only follow '@'
            k = str.indexOf(":", i + 1);
            if(k >= 0)
            {
                if(j <= 0)
                    return;
            }
            k = j;
            if(k > 0)
            {
                ipAddress = str.substring(0, j).trim();
                // A non-numeric port throws NumberFormatException here, whereas fromString falls
                // back to 161.
                port = Integer.parseInt(str.substring(j + 1).trim());
                return;
            }
            k = i;
        }
        if(k > 0)
        {
            ipAddress = str.substring(0, i).trim();
            port = Integer.parseInt(str.substring(i + 1).trim());
        }
	}
	
	public AgentProperties(String ipAddress, int port)
	{
        writeCommunity = "";
        user = "";
        auth = "MD5";
        authPasswd = "";
        priv = "DES";
        privPasswd = "";
        contextName = "";
        engineID = "";
        authKey = "";
        privKey = "";
        keyExpansionWithEngineID = true;
		this.ipAddress = ipAddress;
		this.port = port;
	}

    /** Construct AgentProperties object.
     * @param host   The IP address of the managed device
     * @param port	 The port of the SNMP agent
     * @param version The SNMP version
     * @param readCommunity the read community
     * @param writeCommunity the write community */
	public AgentProperties(String host, int port, int version,
						   String readCommunity, String writeCommunity)
	{
		this.writeCommunity = "";
        user = "";
        auth = "MD5";
        authPasswd = "";
        priv = "DES";
        privPasswd = "";
        contextName = "";
        engineID = "";
        authKey = "";
        privKey = "";
        keyExpansionWithEngineID = true;
		this.ipAddress = host.trim();
		this.port = port;
		this.version = version;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

    /** Construct AgentProperties object.
     * @param host   The IP address of the managed device
     * @param port	 The port of the SNMP agent
     * @param readCommunity the community string */

	public AgentProperties(String host, int port, String readCommunity)
	{
		this.writeCommunity = "";
        user = "";
        auth = "MD5";
        authPasswd = "";
        priv = "DES";
        privPasswd = "";
        contextName = "";
        engineID = "";
        authKey = "";
        privKey = "";
        keyExpansionWithEngineID = true;
		this.ipAddress = host.trim();
		this.port = port;
		this.readCommunity = readCommunity;
	}
	
	/**
	 * Copies every field except authKey, privKey and keyExpansionWithEngineID, which keep their
	 * defaults ("", "", true). Only the address is trimmed.
	 */
	public AgentProperties(AgentProperties arg)
	{
		this.writeCommunity = "";
        user = "";
        auth = "MD5";
        authPasswd = "";
        priv = "DES";
        privPasswd = "";
        contextName = "";
        engineID = "";
        authKey = "";
        privKey = "";
        keyExpansionWithEngineID = true;
		this.ipAddress = arg.ipAddress.trim();
		this.port = arg.port;
		this.version = arg.version;
		this.readCommunity = arg.readCommunity;
		this.writeCommunity = arg.writeCommunity;
		this.user = arg.user;
		this.auth = arg.auth;
		this.authPasswd = arg.authPasswd;
		this.priv = arg.priv;
		this.privPasswd = arg.privPasswd;
		this.contextName = arg.contextName;
		this.engineID = arg.engineID;
	}
	
	/**
	 * Null or empty auth and priv keep the current protocol, and a null contextName keeps the
	 * current one. user and both passwords are always overwritten, even with null.
	 */
	public void setV3Params(String user, String auth, String authPasswd, 
		String	priv, String privPasswd, String contextName)
	{
		this.user = user;
		if( auth != null && auth.length() > 0)
			this.auth = auth;
		this.authPasswd = authPasswd;			
		
		if( priv != null && priv.length() > 0)
			this.priv = priv;
		
		this.privPasswd = privPasswd;	
		if( contextName != null)
			this.contextName = contextName;
	}
	
	private static boolean equals(String s1,String s2)
	{
		return StringUtil.equals(s1,s2);
	}
	
	public void setCommunity(String comm)
	{
		this.readCommunity = comm;
	}
	
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public void setPrivPwd(String privPwd)
	{
		this.privPasswd = privPwd;
	}
	
	public void setAuthPwd(String authPwd)
	{
		this.authPasswd = authPwd;
	}
	
	public void setIPAddress(String ip)
	{
		this.ipAddress = ip;
	}

	/**
	 * toString depends only on address and port, so objects that equals() treats as the same also
	 * hash the same.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}
	
	/** Set agent properties to new values.
	 * @return true if any of the values differs from the previous one. */
	public boolean set(String ip, String port, String version, 
		String readCom, String writeCom, String user, String auth, 
		String authPwd, String priv, String privPwd, 
		String contextName, boolean keyExpansionWithEngineID)
	{
		// Each field is compared before it is overwritten. A non-numeric port or version throws
		// after the earlier fields have already been assigned.
		boolean same = true;
		ip = ip.trim();
		same = same & equals(ip, ipAddress);
		ipAddress = ip;
		boolean flag = MibBrowserUtil.isMainFlow();
		// Ports are compared as text, so passing "0161" when the port is 161 counts as a change.
		same = same & equals(port, "" + this.port);
		this.port = Integer.parseInt(port);
		same = same & equals(version, "" + this.version);
		this.version = Integer.parseInt(version);
		boolean flag1 = flag;
		same = same & equals(readCom, readCommunity);
		this.readCommunity = readCom;
		same = same & equals(writeCom, writeCommunity);
		this.writeCommunity = writeCom;
		same = same & equals(user, this.user);
		this.user = user;
		same = same & equals(auth, this.auth);
		this.auth = auth;
		same = same & equals(authPwd, this.authPasswd);
		this.authPasswd = authPwd;
		same = same & equals(priv, this.priv);
		this.priv = priv;
		same = same & equals(privPwd, this.privPasswd);
		this.privPasswd = privPwd;
		same = same & equals(contextName, this.contextName);
		this.contextName = contextName;	
		// The key-expansion flag is compared with the old value only when isMainFlow() is true.
		boolean sameKeyExpansion = keyExpansionWithEngineID;
		if( flag1 )
			sameKeyExpansion = sameKeyExpansion == this.keyExpansionWithEngineID;
		same = same & sameKeyExpansion;
		this.keyExpansionWithEngineID = keyExpansionWithEngineID;
		// Inverted so the result means "something changed", as the Javadoc states.
		if( flag1 )
			same = !same;
		if( !flag1 )
			Logger2.setInstances(new Logger2[5]);		
		return same;
	}
	
	public String getIpAddress(){ return ipAddress;}

	public int getPort(){ return port;}

	public int getVersion(){ return version;}

	/** Return SNMP version as used on the wire: one less than getVersion 
	 * for versions below 3, otherwise the same value. */
	public int getRealVersion()
	{
		boolean flag = MibBrowserUtil.isMainFlow();
		if( flag)
			if( version < 3)
				return version - 1;
		return version;
	}

	public String getReadCommunity(){ return readCommunity;}

	public String getWriteCommunity(){ return writeCommunity;}

	public boolean isSnmpV3()	
	{
		// When isMainFlow() is true, only version 3 counts as SNMPv3.
		boolean flag = MibBrowserUtil.isMainFlow();
		int i = version;
		if( flag)
			i = version == 3 ? 1:0;
		return (i & 1) != 0;
	}
	
	// SNMPv3 parameters
	/** Authentication protocol */
	public String getAuth(){ return auth;}
	
	public String getAuthPasswd(){ return authPasswd;}
	
	public String getUser(){return user;}
	
	public void setUser(String user){this.user = user;}

	public String getContextName(){ return contextName;}

	/** Retrieve the integer value associated with the priv string. */ 
	public int getPriv()
	{
		return UsmUser.getPriv(priv);
	}
	
	public String getPrivPasswd(){return privPasswd;}
	
	/** Set engine ID. */ 
	public void setEngineID(String engIDStr)
	{
		engineID = engIDStr;
	}
	
	public String getEngineID(){ return engineID;}
	
	public void setAuthKey(String authKey)
	{
		this.authKey = authKey;
	}
	
	/** Localized authentication key. */	
	public String getAuthKey(){ return authKey;}
	
	/** Set localized privilege key. */ 
	public void setPrivKey(String privKey)
	{
		this.privKey = privKey;
	}
	
	/** localized private key. */ 
	public String getPrivKey(){ return privKey;}
		
	/** Set key expansion with engine id for SNMP v3 or not. */ 
	public void setKeyExpansionWithEngineID(boolean keyExpansionWithEngineID)
	{
		this.keyExpansionWithEngineID = keyExpansionWithEngineID;
	}
	
	/** Get key expansion with engine id for SNMP v3 or not. */ 
	public boolean getKeyExpansionWithEngineID()
	{
		return keyExpansionWithEngineID;
	}	

	public static AgentProperties fromString(String s)
	{
		String s1 = s.trim();
		boolean flag = MibBrowserUtil.isMainFlow();
		int i = 161;
		boolean flag1 = flag;
		int j = s.indexOf("@");
		if(!flag1)
		{
			i = j;
			return new AgentProperties(s1, i);
		}
		// '@' is checked before ':' so an address containing colons can still carry a port. An
		// unparseable port silently keeps 161.
		if(j > 0)
		{
			s1 = s.substring(0, j).trim();
			try
			{
				i = Integer.parseInt(s.substring(j + 1));
			}
			catch(Exception exception) { }
			return new AgentProperties(s1, i);
		}
		int l = s.indexOf(":");
		if(l > 0 && s.indexOf(":", l + 1) < 0)
		{
			s1 = s.substring(0, l).trim();
			try
			{
				i = Integer.parseInt(s.substring(l + 1));
			}
			catch(Exception exception1) { }
		}
		// With no separator, the whole trimmed string becomes the host with port 161.
		return new AgentProperties(s1, i);
	}
	
	
	public String toString()
	{
		String s;
		boolean flag = MibBrowserUtil.isMainFlow();
		s = ipAddress;
		boolean flag1 = flag;
		int k = port;
		if(flag1)
		{
			if(port == 161)
				return ipAddress;
			s = ipAddress + ":" + port;
			k = ipAddress.indexOf(":");
		}
		if(k > 0)
		{
			if(!flag1)
				return ipAddress;
			// an IPv6 address carries its port after '@'
			if(ipAddress.indexOf(":", k + 1) > 0)
				s = ipAddress + "@" + port;
		}
		return s;
	}
	
	/** Return true if two hosts have the same ip and port. */
	public boolean equals(Object o)
	{
		boolean flag = MibBrowserUtil.isMainFlow();
		if(flag)
		{
			if(o == null)
				return false;
			if(!(o instanceof AgentProperties))
				return false;
		}
		AgentProperties agentproperties = (AgentProperties)o;
		boolean flag1 = ipAddress.equals(agentproperties.ipAddress);
		if(flag)
		{
			if(!flag1)
				return false;
			flag1 = port == agentproperties.port;
		}
		if(!flag)
			return flag1;
		if(port == agentproperties.port)
			return true;
		else
			return false;
	}
	

    /** IP address of managed devices. */
	String ipAddress;	

    /** the port number that the managed device is listening on for SNMP requests */
	int port;

    /** the SNMP version that the managed device is using */
	int version = 1;

    /** The SNMP v1 or v2c read community.  */
	String readCommunity = "";

    /** the SNMP v1 or v2c write community. */
	String writeCommunity;
	
	// SNMPv3 variables
	/** user */ 
	String user = "";
	
	/** authentication protocol */ 
	String auth = "MD5";
	
	/** authentication password */ 	
	String authPasswd="";
	
	/** privilege protocol */ 
	String priv = "DES";
	
	/** privilege password */ 
	String privPasswd = "";
	
	/** context name */ 	
	String contextName = "";	
	
	/** authoritative engine id. */	
	String engineID = "";
	
	/** Localized authentication key. */        
        String authKey = "";

	/** localized private key */ 
	String privKey = "";		

	/** Key expansion with engine id. */ 
	boolean keyExpansionWithEngineID = true;

        /** MD5 authentication protocol name. */ 
	public static final String MD5 = "MD5";

    /** SHA authentication protocol name. */ 
	public static final String SHA = "SHA";
    
    /** SHA256 authentication protocol name. */ 
        public static final String SHA256 = "SHA256";
    
    /** SHA224 authentication protocol name. */ 
        public static final String SHA224 = "SHA224";
    
    /** SHA384 authentication protocol name. */    
        public static final String SHA384 = "SHA384";
    
    /** SHA512 authentication protocol name. */   
        public static final String SHA512 = "SHA512";       
    

}
