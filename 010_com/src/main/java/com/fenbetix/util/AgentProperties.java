/*
 * Holds the connection settings for one SNMP agent: address, port (161 by default), version,
 * community strings, and the SNMPv3 user, protocol names, passwords, context, engine ID and keys.
 * The one-string constructor and fromString split "host:port", or "host@port" for addresses with
 * several colons, and toString writes the same forms back. equals compares address and port, and
 * hashCode hashes toString, so equal objects hash alike. set replaces every editable field in one
 * call and reports whether any differed. Most methods branch on whether
 * MibBrowserUtil.getLoggers() returns null.
 */
package com.fenbetix.util;

import java.io.Serializable;

import com.fenbetix.snmp.UsmUser;

public class AgentProperties implements Serializable {
	String ipAddress;
	int port;
	/**
	 * Stored as 1, 2 or 3; with null loggers getRealVersion turns 1 into 0 and 2 into 1 and keeps
	 * 3, and isSnmpV3 is true only for 3.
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
	 * setV3Params keeps these defaults, or any earlier value, when it is given a null or empty
	 * protocol name.
	 */
	String auth = "MD5";
	String authPasswd = "";
	String priv = "DES";
	String privPasswd = "";
	String contextName = "";
	String engineID = "";
	String authKey = "";
	String privKey = "";
	boolean keyExpansionWithEngineID = true;

	public void setAuthPwd(String authPasswd) {
		this.authPasswd = authPasswd;
	}

	public void setPrivPwd(String privPasswd) {
		this.privPasswd = privPasswd;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public AgentProperties(String ipAddress) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		int colon = ipAddress.indexOf(":");
		int at = ipAddress.indexOf("@");
		this.ipAddress = ipAddress;
		this.port = 161;
		if (loggers == null) {
			// A separator at index 0 counts as absent, just like no separator at all.
			if (colon <= 0 && at <= 0) {
				return;
			}
			// a second colon marks an IPv6 address, whose port can only follow '@'
			if (ipAddress.indexOf(":", colon + 1) >= 0 && at <= 0) {
				return;
			}
			// '@' is checked before the colon, so it wins when both are present.
			if (at > 0) {
				this.ipAddress = ipAddress.substring(0, at).trim();
				this.port = Integer.parseInt(ipAddress.substring(at + 1).trim());
				return;
			}
		}
		if (colon > 0) {
			this.ipAddress = ipAddress.substring(0, colon).trim();
			this.port = Integer.parseInt(ipAddress.substring(colon + 1).trim());
		}
	}

	public AgentProperties(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	public AgentProperties(String ipAddress, int port, int version,
			String readCommunity, String writeCommunity) {
		this.ipAddress = ipAddress.trim();
		this.port = port;

		this.version = version;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

	public AgentProperties(String ipAddress, int port, String readCommunity) {
		this.ipAddress = ipAddress.trim();
		this.port = port;
		this.readCommunity = readCommunity;
	}

	/**
	 * Copies every field except authKey, privKey and keyExpansionWithEngineID, which keep their
	 * declared defaults.
	 */
	public AgentProperties(AgentProperties properties) {
		this.ipAddress = properties.ipAddress.trim();
		this.port = properties.port;
		this.version = properties.version;
		this.readCommunity = properties.readCommunity;
		this.writeCommunity = properties.writeCommunity;
		this.user = properties.user;
		this.auth = properties.auth;
		this.authPasswd = properties.authPasswd;
		this.priv = properties.priv;
		this.privPasswd = properties.privPasswd;
		this.contextName = properties.contextName;
		this.engineID = properties.engineID;
	}

	/**
	 * The user name and both passwords are stored as given, even null. A null contextName leaves
	 * the current one in place.
	 */
	public void setV3Params(String user, String auth,
			String authPasswd, String priv, String privPasswd,
			String contextName) {
		this.user = user;
		if ((auth != null) && (auth.length() > 0)) {
			this.auth = auth;
		}
		this.authPasswd = authPasswd;
		if ((priv != null) && (priv.length() > 0)) {
			this.priv = priv;
		}
		this.privPasswd = privPasswd;
		if (contextName != null) {
			this.contextName = contextName;
		}
	}

	private static boolean equals(String first, String second) {
		return StringUtil.equals(first, second);
	}

	public void setCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Because toString leaves out port 161 and holds only the address and port, objects that
	 * equals accepts produce the same hash.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Each field is compared with its old value before it is overwritten. Port and version are
	 * compared as decimal text, so "0161" counts as a change from 161. A non-numeric port or
	 * version throws after the earlier fields have already been stored.
	 */
	public boolean set(String ipAddress, String port,
			String version, String readCommunity, String writeCommunity,
			String user, String auth, String authPasswd,
			String priv, String privPasswd, String contextName,
			boolean keyExpansionWithEngineID) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		boolean unchanged = true;
		ipAddress = ipAddress.trim();
		unchanged &= equals(ipAddress, this.ipAddress);
		this.ipAddress = ipAddress;
		unchanged &= equals(port, "" + this.port);
		this.port = Integer.parseInt(port);
		unchanged &= equals(version, "" + this.version);
		this.version = Integer.parseInt(version);
		unchanged &= equals(readCommunity, this.readCommunity);
		this.readCommunity = readCommunity;
		unchanged &= equals(writeCommunity, this.writeCommunity);
		this.writeCommunity = writeCommunity;
		unchanged &= equals(user, this.user);
		this.user = user;
		unchanged &= equals(auth, this.auth);
		this.auth = auth;
		unchanged &= equals(authPasswd, this.authPasswd);
		this.authPasswd = authPasswd;
		unchanged &= equals(priv, this.priv);
		this.priv = priv;
		unchanged &= equals(privPasswd, this.privPasswd);
		this.privPasswd = privPasswd;
		unchanged &= equals(contextName, this.contextName);
		this.contextName = contextName;
		// With null loggers the flag joins the comparison like every other field; otherwise only
		// its new value is used.
		boolean keyExpansionMatches = keyExpansionWithEngineID;
		if (loggers == null) {
			keyExpansionMatches = keyExpansionWithEngineID == this.keyExpansionWithEngineID;
		}
		unchanged &= keyExpansionMatches;
		this.keyExpansionWithEngineID = keyExpansionWithEngineID;
		// the result tells whether any setting changed
		boolean changed = unchanged;
		if (loggers == null) {
			changed = !changed;
		}
		if (loggers != null) {
			Logger2.setFlags(new String[1]);
		}
		return changed;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public int getPort() {
		return this.port;
	}

	public int getVersion() {
		return this.version;
	}

	/**
	 * With null loggers a stored 2 returns 1 and a stored 3 returns 3.
	 */
	public int getRealVersion() {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		return loggers != null ? this.version
				: this.version < 3 ? this.version - 1 : this.version;
	}

	public String getReadCommunity() {
		return this.readCommunity;
	}

	public String getWriteCommunity() {
		return this.writeCommunity;
	}

	/**
	 * With null loggers version 3 maps to 1, whose low bit is set, and every other version maps to
	 * 0.
	 */
	public boolean isSnmpV3() {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		return ((loggers != null ? this.version : (this.version == 3 ? 1
				: 0)) & 0x1) != 0;
	}

	public String getAuth() {
		return this.auth;
	}

	public String getAuthPasswd() {
		return this.authPasswd;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getContextName() {
		return this.contextName;
	}

	public int getPriv() {
		return UsmUser.getPriv(this.priv);
	}

	public String getPrivPasswd() {
		return this.privPasswd;
	}

	public void setEngineID(String engineID) {
		this.engineID = engineID;
	}

	public String getEngineID() {
		return this.engineID;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getAuthKey() {
		return this.authKey;
	}

	public void setPrivKey(String privKey) {
		this.privKey = privKey;
	}

	public String getPrivKey() {
		return this.privKey;
	}

	public void setKeyExpansionWithEngineID(boolean keyExpansionWithEngineID) {
		this.keyExpansionWithEngineID = keyExpansionWithEngineID;
	}

	public boolean getKeyExpansionWithEngineID() {
		return this.keyExpansionWithEngineID;
	}

	/**
	 * Unlike the constructor, this never throws on a bad port. "host: 162" keeps host "host" but
	 * fails to parse " 162" because of its space, so the port stays 161. Text with two or more
	 * colons and no '@' stays whole as the host.
	 */
	public static AgentProperties fromString(String text) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		String host = text.trim();
		int port = 161;
		int separator = text.indexOf("@");
		if (loggers == null) {
			if (separator > 0) {
				host = text.substring(0, separator).trim();
				try {
					port = Integer.parseInt(text.substring(separator + 1));
				}
				catch (Exception e) {
					// an unreadable port keeps the default one
				}
			} else {
				separator = text.indexOf(":");
				if (separator > 0 && text.indexOf(":", separator + 1) < 0) {
					host = text.substring(0, separator).trim();
					try {
						port = Integer.parseInt(text.substring(separator + 1));
					}
					catch (Exception e) {
						// an unreadable port keeps the default one
					}
				}
			}
		} else {
			port = separator;
		}
		return new AgentProperties(host, port);
	}

	/**
	 * Port 161 is left out, so new AgentProperties("h") prints "h". Port 1610 prints "h:1610", or
	 * "fe80::1@1610" when the address has more than one colon. That is the form that fromString
	 * and the one-string constructor read back.
	 */
	public String toString() {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		String text = this.ipAddress;
		if (loggers != null || this.port == 161) {
			return text;
		}
		text = this.ipAddress + ":" + this.port;
		int colon = this.ipAddress.indexOf(":");
		// an IPv6 address has more than one colon, so its port follows '@'
		if (colon > 0 && this.ipAddress.indexOf(":", colon + 1) > 0) {
			text = this.ipAddress + "@" + this.port;
		}
		return text;
	}

	/**
	 * Community strings, version and every v3 setting are ignored; only the address and port
	 * decide equality.
	 */
	public boolean equals(Object other) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		if (loggers == null)
			if (other == null)
				return false;
		if (loggers == null)
			if (!(other instanceof AgentProperties))
				return false;
		AgentProperties properties = (AgentProperties) other;
		int i = this.ipAddress.equals(properties.ipAddress) ? 1 : 0;
		if (loggers == null)
			if (i == 0)
				return false;
		return loggers != null ? i != 0 : this.port == properties.port;
	}
}
