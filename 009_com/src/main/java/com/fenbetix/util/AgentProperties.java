/*
 * Holds the address, port, SNMP version, community strings and SNMPv3 user, authentication,
 * privacy and key settings for one agent. The string constructor and fromString parse
 * "address:port" or, for IPv6, "address@port", with port 161 as the default. toString writes the
 * same form back and leaves out the port when it is 161. equals compares only address and port,
 * and hashCode hashes toString, which also depends only on those two, so equal objects get equal
 * hash codes. set overwrites every setting at once and reports whether any of them differed.
 */
package com.fenbetix.util;

/**
 * Representing a SNMP agent, encapsulates all parameters needed for
 * connecting to a SNMP agent. Such parameters includes IP address,
 * port, version, community string and a set of SNMPv3 parameters.
 */
public class AgentProperties implements java.io.Serializable {
	String ipAddress;
	int port;
	/**
	 * getRealVersion subtracts one below 3, so the default 1 yields 0, 2 yields 1, and 3 stays 3.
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

	String auth = MD5;
	String authPasswd = "";
	String priv = "DES";   // privProtocol
	String privPasswd = "";
	String contextName = "";
	String engineID = "";

	String authKey = "";
	String privKey = "";
	boolean keyExpansionWithEngineID = true;  //key expansion with engine ID

	public void setAuthPwd(String authpwd) {
		this.authPasswd = authpwd;
	}

	public void setPrivPwd(String privpwd) {
		this.privPasswd = privpwd;
	}

	public void setIPAddress(String ip) {
		this.ipAddress = ip;
	}

	public AgentProperties(String str) {
		// accepts address:port, or address@port for IPv6 addresses
		int queryPos = str.indexOf(":");
		int atPos = str.indexOf("@");
		this.ipAddress = str;
		this.port = 161;
		if (atPos > 0) {

			this.ipAddress = str.substring(0, atPos).trim();
			this.port = Integer.parseInt(str.substring(atPos + 1).trim());

		} else if ((queryPos > 0)) {
			// a second colon means an IPv6 address without port
			int queryPos2 = str.indexOf(":", queryPos + 1);
			if ((queryPos2 < 0)) {
				this.ipAddress = str.substring(0, queryPos).trim();
				this.port = Integer.parseInt(str.substring(queryPos + 1).trim());
			}
		}

	}

	public AgentProperties(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	public AgentProperties(String ipAddress, int port,
	                       int version,
	                       String readCommunity,
	                       String writeCommunity) {
		this.ipAddress = ipAddress.trim();
		this.port = port;
		this.version = version;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

	public AgentProperties(String ipAddress, int port,
	                       String readCommunity) {
		this.ipAddress = ipAddress.trim();
		this.port = port;
		this.readCommunity = readCommunity;
	}

	/**
	 * Copies everything except authKey, privKey and keyExpansionWithEngineID, which keep their
	 * field defaults in the copy. The address is trimmed, so a null address in the source throws
	 * NullPointerException.
	 */
	public AgentProperties(AgentProperties ap) {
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
	 * @param priv  privacy protocol
	 */
	public void setV3Params(String user,
	                        String auth,
	                        String authPw,
	                        String priv,   // privProtocol
	                        String privPw,
	                        String contextName) {
		// Null or empty auth and priv keep the current protocols (MD5 and DES by default), and a
		// null contextName keeps the current one. The user and both passwords are overwritten even
		// when null.
		this.user = user;
		if (auth != null && auth.length() > 0) {
			this.auth = auth;
		}
		this.authPasswd = authPw;
		if (priv != null && priv.length() > 0) {
			this.priv = priv;
		}
		this.privPasswd = privPw;
		if (contextName != null) {
			this.contextName = contextName;
		}
	}

	private static boolean equals(String str1, String str2) {
		return StringUtil.equals(str1, str2);
	}

	public void setCommunity(String s) {
		this.readCommunity = s;
	}

	public void setPort(int i) {
		this.port = i;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public boolean set(String ipAddress,
	                   String port,
	                   String version,
	                   String readCommunity,
	                   String writeCommunity,
	                   String user,
	                   String auth,
	                   String authPasswd,
	                   String priv,
	                   String privPw,
	                   String contextName,
	                   boolean keyExpansionWithEngineID) {

		// changed starts true and is ANDed with each "unchanged" test, so after the last field it
		// means "nothing differed"; it is negated before returning. Every field is assigned even
		// when its test fails. Port and version are compared as text, so "0161" against a stored
		// 161 counts as a change although it parses to the same value. A non-numeric port or
		// version throws NumberFormatException after the earlier fields are already written.
		boolean changed = true;
		ipAddress = ipAddress.trim();
		changed &= equals(ipAddress, this.ipAddress);
		this.ipAddress = ipAddress;
		changed &= equals(port, "" + this.port);
		this.port = Integer.parseInt(port);
		changed &= equals(version, "" + this.version);
		this.version = Integer.parseInt(version);
		changed &= equals(readCommunity, this.readCommunity);
		this.readCommunity = readCommunity;
		changed &= equals(writeCommunity, this.writeCommunity);
		this.writeCommunity = writeCommunity;
		changed &= equals(user, this.user);
		this.user = user;
		changed &= equals(auth, this.auth);
		this.auth = auth;
		changed &= equals(authPasswd, this.authPasswd);
		this.authPasswd = authPasswd;
		changed &= equals(priv, this.priv);
		this.priv = priv;
		changed &= equals(privPw, this.privPasswd);
		this.privPasswd = privPw;
		changed &= equals(contextName, this.contextName);
		this.contextName = contextName;
		changed &= keyExpansionWithEngineID == this.keyExpansionWithEngineID;
		this.keyExpansionWithEngineID = keyExpansionWithEngineID;
		changed = !changed;

		return changed;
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

	public int getRealVersion() {
		return version < 3 ? version - 1 : version;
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
		return auth;
	}

	public String getAuthPasswd() {
		return authPasswd;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getContextName() {
		return contextName;
	}

	/**
	 * Returns the int code that PrivacyProtocols.getPriv gives for the stored protocol name.
	 */
	public int getPriv() {
		return com.fenbetix.core.security.PrivacyProtocols.getPriv(priv);
	}

	public String getPrivPasswd() {
		return privPasswd;
	}

	public void setEngineID(String engineID) {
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

	public void setKeyExpansionWithEngineID(boolean b) {
		this.keyExpansionWithEngineID = b;
	}

	/**
	 * password to localized key authKey and privKey expansion with engine ID
	 */
	public boolean getKeyExpansionWithEngineID() {
		return keyExpansionWithEngineID;
	}

	/**
	 * Constructs an object of AgentProperties from a specified String.
	 */
	public static AgentProperties fromString(String s) {
		// Unlike the string constructor, this trims the whole input and catches any parse failure.
		// Because the address is assigned before the port is parsed, "host:abc" yields address
		// "host" with port 161. The port text is not trimmed, so "host: 162" also falls back to
		// 161.
		String ipaddress = s.trim();
		int port = 161;
		try {
			int atPos = s.indexOf("@");
			if (atPos > 0) {
				ipaddress = s.substring(0, atPos).trim();
				port = Integer.parseInt(s.substring(atPos + 1));
			} else {
				int queryPos = s.indexOf(":");
				if (queryPos > 0 && s.indexOf(":", queryPos + 1) < 0) {
					ipaddress = s.substring(0, queryPos).trim();
					port = Integer.parseInt(s.substring(queryPos + 1));
				}
			}

		} catch (Exception e) {
			// keeps the default port when the port part is not a number
		}
		return new AgentProperties(ipaddress, port);
	}

	public String toString() {
		String str = ipAddress;
		if (port != 161) {
			str = ipAddress + ":" + port;
			int queryPos = ipAddress.indexOf(":");
			if (queryPos > 0) {
				// ipv6 or not
				queryPos = ipAddress.indexOf(":", queryPos + 1);
				if (queryPos > 0) {
					str = ipAddress + "@" + port;
				}
			}
		}
		return str;
	}

	/**
	 * Version, communities and SNMPv3 settings are ignored, and the address must match exactly,
	 * with no trimming or case folding.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (!(obj instanceof AgentProperties)) {
			return false;
		} else {
			AgentProperties ap = (AgentProperties) obj;
			boolean eq = ipAddress.equals(ap.ipAddress);

			if (!eq) {
				return false;
			}
			if (port != ap.port) {
				return false;
			}
			return true;
		}
	}
}
