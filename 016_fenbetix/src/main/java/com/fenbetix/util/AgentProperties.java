/*
 * Mutable, serializable holder for one SNMP agent: its address, port (161 by default), version (2
 * by default), read and write communities, and SNMPv3 user, authentication, privacy, context and
 * key settings. Agent strings take the forms host, host:port or host@port, the last for hosts that
 * contain colons. The parsing constructor and fromString read these strings, toString writes them,
 * and hashCode is built on toString. Most methods branch on MibBrowserUtil.mode, and the behaviour
 * noted here is for mode 0. The set method replaces every setting at once and reports whether any
 * of them changed.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * This class is used as a Data Transfer Object(DTO) holding the properties of
 * an agent.
 */
public class AgentProperties implements Serializable {

	String _ipAddress;

	int _port;

	int _version = 2;

	String _readCommunity = "";

	String _writeCommunity = "";

	/* SNMPv3 parameters */
	String _user = "";

	/**
	 * Names accepted for _auth; MD5 is the default.
	 */
	public static final String MD5 = "MD5";

	public static final String SHA = "SHA";

	public static final String SHA256 = "SHA256";

	public static final String SHA224 = "SHA224";

	public static final String SHA384 = "SHA384";

	public static final String SHA512 = "SHA512";

	String _auth = MD5;

	String _authPasswd = "";

	/**
	 * Stored as a name; getPriv converts it to the numeric code that PrivacyProtocols gives.
	 */
	String _priv = "DES";

	String _privPasswd = "";

	String _contextName = "";

	/* SNMPv3 keys */
	String _engineID = "";

	String _authKey = "";

	String _privKey = "";

	boolean _keyExpansionWithEngineID = true;

	public void setAuthPwd(String authPasswd) {
		_authPasswd = authPasswd;
	}

	public void setPrivPwd(String privPasswd) {
		_privPasswd = privPasswd;
	}

	public void setIPAddress(String ipaddress) {
		_ipAddress = ipaddress;
	}

	/**
	 * Creates a new AgentProperties instance.
	 */
	public AgentProperties(String agentsStr) {

		int modeFlag = MibBrowserUtil.mode;
		int idx = agentsStr.indexOf(":");
		int at = agentsStr.indexOf("@");
		_ipAddress = agentsStr;
		_port = 161;

		// host:port, or host@port when the host itself contains colons
		int test = idx;

		if (modeFlag == 0) {
			if (test <= 0) {
				test = at;
				if (test <= 0) {
					// No separator past the first character, as in "host" or ":99", so the whole
					// string is the address.
					return;
				}
			}

			test = agentsStr.indexOf(":", idx + 1);
			if (test >= 0) {
				if (at <= 0) {
					return;
				}
			}

			test = at;
			if (test > 0) {
				_ipAddress = agentsStr.substring(0, at);

				// A non-numeric port throws NumberFormatException here, unlike fromString, which
				// falls back to 161.
				_port = Integer.parseInt(agentsStr.substring(at + 1));

				return;
			}
			test = idx;
		}

		if (test > 0) {
			_ipAddress = agentsStr.substring(0, idx);

			_port = Integer.parseInt(agentsStr.substring(idx + 1));
		}
	}

	public AgentProperties(String ipaddress, int port) {
		_ipAddress = ipaddress;

		_port = port;
	}

	public AgentProperties(String ipaddress, int port, int version,
			String readCommunity, String writeCommunity) {
		_ipAddress = ipaddress;

		_port = port;

		_version = version;

		_readCommunity = readCommunity;

		_writeCommunity = writeCommunity;
	}

	public AgentProperties(String ipaddress, int port, String readCommunity) {
		_ipAddress = ipaddress;

		_port = port;

		_readCommunity = readCommunity;
	}

	/**
	 * Copies every setting except _authKey, _privKey and _keyExpansionWithEngineID, which keep
	 * their field defaults.
	 */
	public AgentProperties(AgentProperties ap) {
		_ipAddress = ap._ipAddress;

		_port = ap._port;

		_version = ap._version;

		_readCommunity = ap._readCommunity;

		_writeCommunity = ap._writeCommunity;

		_user = ap._user;

		_auth = ap._auth;

		_authPasswd = ap._authPasswd;

		_priv = ap._priv;

		_privPasswd = ap._privPasswd;

		_contextName = ap._contextName;

		_engineID = ap._engineID;
	}

	public void setV3Params(String user, String auth, String authPass,
			String priv, String privPass, String context) {
		_user = user;

		// A null or empty auth or priv keeps the current algorithm, and a null context keeps the
		// current one, but both passwords are always overwritten.
		if (auth != null && auth.length() > 0) {
			_auth = auth;
		}

		_authPasswd = authPass;

		if (priv != null && priv.length() > 0) {
			_priv = priv;
		}

		_privPasswd = privPass;

		if (context != null) {
			_contextName = context;
		}
	}

	private static boolean sameValue(String v1, String v2) {
		return StringUtil.equals(v1, v2);
	}

	public void setCommunity(String community) {
		_readCommunity = community;
	}

	public void setPort(int port) {
		_port = port;
	}

	@Override
	public int hashCode() {
		// Equal objects share address and port, and so produce the same string, which keeps hash
		// codes consistent with equals.
		return toString().hashCode();
	}

	public boolean set(String ipAddr, String port, String version,
			String read, String write, String user, String auth,
			String authPass, String priv, String privPass, String context,
			boolean keyExpansionWithEngineId) {

		boolean sameConfig = true;

		int i = MibBrowserUtil.mode;
		// Each value is compared before it is overwritten. Port and version are compared as text,
		// so "0161" counts as a change from 161 even though it parses to the same number. A
		// non-numeric port or version throws after the earlier fields have already been replaced.
		sameConfig = sameValue(ipAddr, _ipAddress) & sameConfig;
		_ipAddress = ipAddr;
		sameConfig = sameValue(port, "" + _port) & sameConfig;
		_port = Integer.parseInt(port);
		sameConfig = sameValue(version, "" + _version) & sameConfig;
		_version = Integer.parseInt(version);
		sameConfig = sameValue(read, _readCommunity) & sameConfig;
		_readCommunity = read;
		sameConfig = sameValue(write, _writeCommunity) & sameConfig;
		_writeCommunity = write;

		sameConfig = sameValue(user, _user) & sameConfig;
		_user = user;
		sameConfig = sameValue(auth, _auth) & sameConfig;
		_auth = auth;
		sameConfig = sameValue(authPass, _authPasswd) & sameConfig;
		_authPasswd = authPass;
		sameConfig = sameValue(priv, _priv) & sameConfig;
		_priv = priv;
		sameConfig = sameValue(privPass, _privPasswd) & sameConfig;
		_privPasswd = privPass;
		sameConfig = sameValue(context, _contextName) & sameConfig;
		_contextName = context;
		boolean sameKeyExpansion = keyExpansionWithEngineId;
		if (i == 0) {
			sameKeyExpansion = keyExpansionWithEngineId == _keyExpansionWithEngineID;
		}
		sameConfig = sameConfig & sameKeyExpansion;
		_keyExpansionWithEngineID = keyExpansionWithEngineId;

		// returns true when any value has changed
		if (i == 0) {
			// In mode 0 the flag is inverted, so true means at least one value differed.
			sameConfig = !sameConfig;
		}

		if (i != 0) {
			DebugFlags.enabled = !DebugFlags.enabled;
		}
		return sameConfig;
	}

	public String getIpAddress() {
		return _ipAddress;
	}

	public int getPort() {
		return _port;
	}

	public int getVersion() {
		return _version;
	}

	public String getReadCommunity() {
		return _readCommunity;
	}

	public String getWriteCommunity() {
		return _writeCommunity;
	}

	public boolean isSnmpV3() {
		int isV3 = _version;

		if (MibBrowserUtil.mode == 0) {
			// Only version 3 counts as SNMPv3.
			isV3 = isV3 == 3 ? 1 : 0;
		}

		return (isV3 & 1) != 0;
	}

	public String getAuth() {
		return _auth;
	}

	public String getAuthPasswd() {
		return _authPasswd;
	}

	public String getUser() {
		return _user;
	}

	public String getContextName() {
		return _contextName;
	}

	public int getPriv() {
		return com.fenbetix.core.security.PrivacyProtocols.getPriv(_priv);
	}

	public String getPrivPasswd() {
		return _privPasswd;
	}

	public void setEngineID(String engineid) {
		_engineID = engineid;
	}

	public String getEngineID() {
		return _engineID;
	}

	public void setAuthKey(String authKey) {
		_authKey = authKey;
	}

	public String getAuthKey() {
		return _authKey;
	}

	public void setPrivKey(String privKey) {
		_privKey = privKey;
	}

	public String getPrivKey() {
		return _privKey;
	}

	public void setKeyExpansionWithEngineID(boolean keyExpansionWithEngineId) {
		_keyExpansionWithEngineID = keyExpansionWithEngineId;
	}

	public boolean getKeyExpansionWithEngineID() {
		return _keyExpansionWithEngineID;
	}

	/**
	 * A static method used to create an AgentProperty instance from String.
	 */
	public static AgentProperties fromString(String agentsStr) {
		// Unlike the parsing constructor, this checks @ first, trims the address and falls back to
		// 161 on a bad port. For example, "host:abc" gives host with port 161, and "a:b:c" stays
		// whole.
		int i = MibBrowserUtil.mode;
		String addr = agentsStr;
		int port = 161;
		// in form of IP_Address@port, IP_Address:port or IP_Address
		int ii = agentsStr.indexOf("@");
		int temp = ii;

		if (i == 0) {
			if (ii > 0) {
				addr = agentsStr.substring(0, ii).trim();
				try {
					port = Integer.parseInt(agentsStr.substring(ii + 1));
				} catch (Exception ex) {
				}
				return new AgentProperties(addr, port);
			}
			ii = agentsStr.indexOf(":");
			// Two or more colons without @ mean the text is one address, so it is kept whole with
			// the default port.
			if (ii <= 0 || agentsStr.indexOf(":", ii + 1) > 0) {
				return new AgentProperties(addr, port);
			}
			addr = agentsStr.substring(0, ii).trim();
			try {
				temp = Integer.parseInt(agentsStr.substring(ii + 1));
			} catch (Exception ex) {
				return new AgentProperties(addr, port);
			}
		}
		port = temp;
		return new AgentProperties(addr, port);
	}

	@Override
	public String toString() {
		int i = MibBrowserUtil.mode;
		String ans = _ipAddress;
		int idx = _port;
		if (i == 0) {
			if (_port == 161) {
				return ans;
			}

			ans = _ipAddress + ":" + _port;
			idx = _ipAddress.indexOf(":");
		}

		if (idx > 0) {
			if (i != 0) {
				return _ipAddress;
			}
			// Addresses with two or more colons use @ instead, as in "fe80::1@1161", so the string
			// parses back to the same address and port.
			if (_ipAddress.indexOf(":", idx + 1) > 0) {
				ans = _ipAddress + "@" + _port;
			}
		}

		return ans;
	}

	@Override
	public boolean equals(Object o) {
		int i = MibBrowserUtil.mode;
		boolean isEqual = false;
		// In mode 0, null or a non-AgentProperties object is unequal. Only address and port are
		// compared, so communities and v3 settings are ignored.
		if (i != 0 || o != null) {
			if (i == 0 && !(o instanceof AgentProperties)) {
				return false;
			}

			AgentProperties other = (AgentProperties) o;
			isEqual = _ipAddress.equals(other._ipAddress);
			if (i == 0 && isEqual) {
				isEqual = _port == other._port;
			}
		}
		return isEqual;
	}
}
