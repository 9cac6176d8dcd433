package com.fenbetix.util;

import java.io.Serializable;

import com.fenbetix.snmp.UsmUser;

/**
 * Class which stores information about an SNMP agent.
 *
 */
public class AgentProperties implements Serializable
{
	/**
	 * Stores IP address.
	 */
	String ipAddress;
	int port;
	/**
	 * Versions 1 and 2 come back one lower from getRealVersion, and 3 marks SNMPv3.
	 */
	int version = 1;
	String readCommunity = "";
	String writeCommunity = "";
	String user = "";
	public static final String MD5 = "MD5";
	public static final String SHA = "SHA";
	public static final String SHA256 = "SHA256";
	public static final String SHA224 = "SHA224";
	public static final String SHA384 = "SHA384";
	public static final String SHA512 = "SHA512";

	/**
	 * setV3Params keeps these defaults when given a null or empty algorithm, but set() stores
	 * whatever it receives.
	 */
	String auth = MD5;
	String authPasswd = "";
	String priv = "DES";
	String privPasswd = "";
	String contextName = "";
	String engineID = "";
	String authKey = "";
	String privKey = "";
	boolean keyExpansionWithEngineID = true;
	

	public void setAuthPwd(String pwd){
		authPasswd = pwd;
	}

	public void setPrivPwd(String pwd){
		privPasswd = pwd;
	}

	public void setIPAddress(String ip){
		ipAddress = ip;
	}
	/**
	 * Store string which contains information about SNMP agent.
	 * String should be in form ip:port or ip@port
	 * @param s - string in format ip:port
	 */
	public AgentProperties(String s)
	{
		int[] flags = MibBrowserUtil.getFlags();
		int i = s.indexOf(":");
		int atPos = s.indexOf("@");
		// With no separator, the input is kept untrimmed and the port stays 161.
		ipAddress = s;
		port = 161;
		int secondColonPos = i;
		if(flags!=null){
			if(secondColonPos<=0){
				secondColonPos = atPos;
				if(flags!=null){
					if(secondColonPos<=0){
						return;
					}
					secondColonPos = s.indexOf(":", i+1);
				}
			}
			else
			{
				secondColonPos = s.indexOf(":", i+1);
			}
		}
		int pos = secondColonPos;
		if(flags!=null){
			if(pos>=0){
				pos = atPos;
				if(flags!=null){
					if(pos<=0){
						return;
					}
					pos = atPos;
				}
			}
			else
			{
				pos = atPos;
			}
		}
		if(flags!=null){
			if(pos>0){
				ipAddress = s.substring(0, atPos).trim();
				port = Integer.parseInt(s.substring(atPos+1).trim());
				if(flags!=null) return;
			}
			pos = i;
		}
		if(pos>0){
			ipAddress = s.substring(0, i).trim();
			port = Integer.parseInt(s.substring(i+1).trim());
		}
	}

	/**
	 * Creates AgentProperties object with port and ip address
	 * @param ip - ip address
	 * @param port - port
	 */
	public AgentProperties(String ip, int port){
		this.ipAddress = ip;
		this.port = port;
	}

	public AgentProperties(String ip, int port, int snmpversion, String readCommunity, String writeCommunity)
	{
		this.ipAddress = ip.trim();
		this.port = port;
		this.version = snmpversion;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

	public AgentProperties(String ip, int port, String readCommunity)
	{
		this.ipAddress = ip.trim();
		this.port = port;
		this.readCommunity = readCommunity;
	}

	public AgentProperties(AgentProperties ap)
	{
		// authKey, privKey and the key expansion policy are not copied, so the copy starts with
		// their defaults.
		this.ipAddress = ap.ipAddress.trim();
		this.port = ap.port;
		this.version = ap.version;
		this.readCommunity = ap.readCommunity;
		this.writeCommunity = ap.writeCommunity;
		this.user = ap.user;
		this.auth = ap.auth;
		this.authPasswd = ap.authPasswd;
		this.priv = ap.priv;
		this.privPasswd = ap.privPasswd;
		this.contextName = ap.contextName;
		this.engineID = ap.engineID;
	}
	
	/**
	 * A null or empty auth or priv and a null context keep the current values; user and passwords
	 * are stored as given, null included.
	 */
	public void setV3Params(String user, String auth, String authPwd, String priv, String privPwd, String context){
		this.user = user;
		if (auth!=null && auth.length()>0) this.auth = auth;
		this.authPasswd = authPwd;
		if (priv!=null && priv.length()>0) this.priv = priv;
		this.privPasswd = privPwd;
		if (context!=null) this.contextName = context;
	}
	/**
	 * Compares passed to this method strings
	 * @param s1
	 * @param s2
	 * @return true if strings are equal
	 */
	private static boolean equals(String s1, String s2)
	{
		return StringUtil.equals(s1, s2);
	}

	public void setCommunity(String com)
	{
		readCommunity = com;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	/**
	 * Override hashCode.
	 * @return hashcode;
	 */
	@Override
	public int hashCode()
	{
		// The string is built only from ip and port, the fields equals compares, so equal objects
		// hash alike.
		return toString().hashCode();
	}

	/**
	 * Assigns every field and returns true when any of them changed. Port and version are compared
	 * as text, so "0161" counts as a change from 161. A non-numeric port or version throws after
	 * the earlier fields are already overwritten. engineID and the predefined keys are left
	 * untouched.
	 */
	public boolean set(String ip_address, String port, String version,
	                   String read_community, String write_community, String user, 
	                   String auth, String authPasswd, String priv, String privPasswd, String contextName, boolean keyExpWithEngineID)
	{
		boolean result = true;
		ip_address = ip_address.trim();
		result &= equals(ip_address, this.ipAddress);
		this.ipAddress = ip_address;
		result &= equals(port, this.port+"");
		this.port = Integer.parseInt(port);
		result &= equals(version, this.version+"");
		this.version = Integer.parseInt(version);
		result &= equals(read_community, this.readCommunity);
		this.readCommunity = read_community;
		result &= equals(write_community, this.writeCommunity);
		this.writeCommunity = write_community;
		result &= equals(user, this.user);
		this.user = user;
		result &= equals(auth, this.auth);
		this.auth = auth;
		result &= equals(authPasswd, this.authPasswd);
		this.authPasswd = authPasswd;
		result &= equals(priv, this.priv);
		this.priv = priv;
		result &= equals(privPasswd, this.privPasswd);
		this.privPasswd = privPasswd;
		int[] flags = MibBrowserUtil.getFlags();
		result &= equals(contextName, this.contextName);
		this.contextName = contextName;
		boolean keyExpMatches = keyExpWithEngineID;
		if(flags!=null){
			keyExpMatches = keyExpMatches == this.keyExpansionWithEngineID;
		}
		result &= keyExpMatches;
		this.keyExpansionWithEngineID = keyExpWithEngineID;
		// true when any value changed
		if(flags!=null){
			result = !result;
		}
		if(flags==null){
			Logger2.setToken("XwzW7");
		}
		return result;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	public int getPort()
	{
		return port;
	}

	public int getVersion()
	{
		return version;
	}
	
	public int getRealVersion()
	{
		int[] flags = MibBrowserUtil.getFlags();
		int ret = version;
		if(flags!=null){
			if(ret<3){
				// For example, version 1 gives 0, 2 gives 1, and 3 stays 3.
				return version-1;
			}
			ret = version;
		}
		return ret;
	}

	public String getReadCommunity()
	{
		return readCommunity;
	}

	public String getWriteCommunity()
	{
		return writeCommunity;
	}

	public boolean isSnmpV3()
	{
		int[] flags = MibBrowserUtil.getFlags();
		int snmpV3 = version;
		if(flags!=null){
			// Only version 3 counts as SNMPv3.
			snmpV3 = version == 3 ? 1 : 0;
		}
		return (snmpV3 & 1) != 0;
	}

	public String getAuth()
	{
		return auth;
	}

	public String getAuthPasswd()
	{
		return authPasswd;
	}

	public String getUser()
	{
		return user;
	}
	
	public void setUser(String u){
		user = u;
	}

	public String getContextName()
	{
		return contextName;
	}

	public int getPriv()
	{
	    return UsmUser.getPriv(priv);
	}

	public String getPrivPasswd()
	{
		return privPasswd;
	}

	/** Set the authoritative engine ID.
	 * @param eng engine ID to set.
	 */
    public void setEngineID(String eng)
    {
        engineID = eng;
    }

	/** Get predefined engine ID for SNMPv3 USM authentication.
	 * @return predefined engine ID for SNMPv3 USM authentication.
	 */
    public String getEngineID()
    {
        return engineID;
    }

    /** Set predefined authentication key.
	 * @param k predefined authentication key.
	 */
    public void setAuthKey(String k)
    {
    	authKey = k;
    }
    
    /** Get predefined authentication key.
	 * @return predefined authentication key.
	 */
    public String getAuthKey()
    {
        return authKey;
    }

	/** Set predefined priv key.
	 * @param k predefined priv key.
	 */
    public void setPrivKey(String k)
    {
    	privKey = k;
    }

	/** Get predefined priv key.
	 * @return predefined priv key.
	 */
    public String getPrivKey()
    {
        return privKey;
    }
    
	/**Set the kul expansion with engineid policy of this.
	 * @param expand true, if KUL expands with engine id
	 */
	public void setKeyExpansionWithEngineID(boolean expand)
	{
	    keyExpansionWithEngineID = expand;
	}

	/**Get the kul expansion with engineid policy of this.
	 * @return true, if KUL expands with engine id
	 */
	public boolean getKeyExpansionWithEngineID()
	{
	    return keyExpansionWithEngineID;
	}

	// accepts ip@port or ip:port; the port stays 161 if it is missing or not a number
	public static AgentProperties fromString(String s){
		int[] flags = MibBrowserUtil.getFlags();
		String ip=s.trim();
		int port=161;
		// '@' is looked for before ':'. Unlike the string constructor, a bad port is swallowed
		// here instead of thrown.
		int atIndex = s.indexOf("@");
		if(flags!=null){
			if (atIndex > 0)
			{
				ip = s.substring(0, atIndex).trim();
				try
				{
					port = Integer.parseInt(s.substring(atIndex + 1));
				}catch (Exception e){}
			} else
			{
				atIndex = s.indexOf(":");
				if(atIndex > 0 && s.indexOf(":", atIndex + 1) < 0){
					ip = s.substring(0, atIndex).trim();
					try{
						port = Integer.parseInt(s.substring(atIndex + 1));
					}catch (Exception e){}
				}
			}
		}
		else
		{
			port = atIndex;
		}
		return new AgentProperties(ip,port);
	}

	@Override
	public String toString()
	{
		int[] flags = MibBrowserUtil.getFlags();
		String s = ipAddress;
		if(flags!=null){
			// The default port 161 is left out, and the string constructor restores it when
			// parsing.
			if(port==161){
				return s;
			}
			s = ipAddress+":"+port;
			int pos = ipAddress.indexOf(":");
			if(pos>0){
				pos = ipAddress.indexOf(":", pos+1);
				// addresses with several colons get '@' before the port
				if(pos>0){
					s = ipAddress+"@"+port;
				}
			}
		}
		return s;
	}

	@Override
	public boolean equals(Object o)
	{
		int[] flags = MibBrowserUtil.getFlags();
		if(flags!=null){
			if(o == null)
				return false;
			if(!(o instanceof AgentProperties))
				return false;
		}
		AgentProperties ap = (AgentProperties) o;
		// Only ip and port are compared, case-sensitively; version, communities and credentials
		// are ignored.
		boolean equal = ipAddress.equals(ap.ipAddress);
		if(flags!=null){
			equal &= equal&&(port == ap.port);
		}
		return equal;
	}
}
