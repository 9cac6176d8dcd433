package com.fenbetix.snmp;

import java.util.LinkedHashMap;
import com.fenbetix.util.StringUtil;

import java.util.Map;

/**
 * Target settings for an SNMP v3 host: user name, authentication and privacy parameters,
 * engine ID and context name.
 */
public class SnmpV3Target extends SnmpTarget {
	String _userName;
	private String _auth;
	int _priv;
	String _authPassword;
	String _privPassword;
	String _engineID;
	String _contextName = "";

	public SnmpV3Target() {
		super._version = 3;
	}

	/**
	 To create a &lt;CODE&gt;SnmpV3Target&lt;/CODE&gt; with parameters.
	 */
	public SnmpV3Target(String hostName, int port, String userName, String auth, String authPass, String privPass, String engineID, boolean isInform) {
		// With this constructor privacy stays at code 0 (DES) and the context name stays "".
		super._version = 3;
		super._hostName = hostName;
		super._port = port;
		this._auth = auth;
		this._userName = userName;
		this._authPassword = authPass;
		this._privPassword = privPass;
		this._engineID = engineID;
		super._isInform = isInform;
	}

	public SnmpV3Target(Map map) {
		super._version = 3;
		super._hostName = (String)map.get("hostname");
		super._isInform = StringUtil.getBool((String)map.get("isInform"));
		// A missing or non-numeric "port" entry throws NumberFormatException here.
		super._port = Integer.parseInt((String)map.get("port"));
		this._userName = (String)map.get("userName");
		this._auth = (String)map.get("auth");
		this._authPassword = (String)map.get("authPassword");
		this._privPassword = (String)map.get("privPassword");
		this._engineID = (String)map.get("engineID");
		String priv = (String)map.get("priv");
		// Unrecognised or missing values leave _priv at its default (DES)
		if (priv != null) {
			if ("AES".equalsIgnoreCase(priv)) {
				this._priv = 1;
			} else if ("AES192".equalsIgnoreCase(priv)) {
				this._priv = 2;
			} else if ("AES256".equalsIgnoreCase(priv)) {
				this._priv = 3;
			} else if ("3DES".equalsIgnoreCase(priv)) {
				this._priv = 4;
			}
		}

		// The caller's map itself becomes the cached attributes that toMap returns, so later
		// changes to that map show through toMap.
		super._attributes = map;
		String c = (String)map.get("contextName");
		if (c != null) {
			this._contextName = (String)c;
		}

	}

	/**
	 * Returns the version of this target, here is 3.
	 */
	@Override
	public int getVersion() {
		// Always 3, because setVersion ignores its argument.
		return 3;
	}

	/**
	 * Set the version of this target, do nothing here
	 */
	@Override
	public void setVersion(int v) {
	}

	/**
	 * Returns the engine ID of the target host.
	 */
	public String getEngineID() {
		return this._engineID;
	}

	/**
	 * Set the engineId of the target host
	 */
	public void setEngineID(String engineID) {
		this._engineID = engineID;
	}

	/**
	 * Returns the privacy password.
	 */
	public String getPrivPassword() {
		return this._privPassword;
	}

	public void setPrivPassword(String newString) {
		this._privPassword = newString;
	}

	public String getAuthPassword() {
		return this._authPassword;
	}

	/**
	 * Sets the authentication password.
	 */
	public void setAuthPassword(String newString) {
		this._authPassword = newString;
	}

	/**
	 * Returns the authentication algorithm used by the target.
	 */
	public String getAuth() {
		return this._auth;
	}

	/**
	 * Returns the algorithm name for the configured authentication protocol.
	 * @throws IllegalArgumentException if the protocol is not recognised
	 */
	String getAuthAlgorithm() {
		// Names match ignoring case; a null _auth throws NullPointerException here rather than
		// IllegalArgumentException.
		if (this._auth.equalsIgnoreCase("md5")) {
			return "HMAC-MD5";
		} else if (this._auth.equalsIgnoreCase("sha")) {
			return "HMAC-SHA-1";
		} else if (this._auth.equalsIgnoreCase("sha256")) {
			return "SHA-256";
		} else if (this._auth.equalsIgnoreCase("sha224")) {
			return "SHA-224";
		} else if (this._auth.equalsIgnoreCase("sha384")) {
			return "SHA-384";
		} else if (this._auth.equalsIgnoreCase("sha512")) {
			return "SHA-512";
		} else {
			throw new IllegalArgumentException("Unknown auth algorithm:" + this._auth);
		}
	}

	/**
	 * Sets the authentication algorithm (md5, sha, sha224, sha256, sha384 or sha512).
	 * @param newString
	 */
	public void setAuth(String newString) {
		this._auth = newString;
	}

	/**
	 * Sets the privacy (encryption) algorithm used by the target host.
	 * @see #getPriv
	 */
	public void setPriv(int val) {
		// Codes are 0 DES, 1 AES, 2 AES192, 3 AES256 and 4 3DES, as used by the Map constructor
		// and toMap; the value is stored without a range check.
		this._priv = val;
	}

	/**
	 * Returns the privacy (encryption) algorithm.
	 * @see #setPriv
	 */
	public int getPriv() {
		return this._priv;
	}

	/**
	 * Returns the USM user name of this target.
	 */
	public String getUserName() {
		return this._userName;
	}

	/**
	 * Set the username for USM table in this target.
	 @param userName The name of the user
	 */
	public void setUserName(String userName) {
		this._userName = userName;
	}

	/**
	 * Returns the context name.
	 */
	public String getContextName() {
		return this._contextName;
	}

	/**
	 * Sets the context name used in SNMP v3 packets to the target host.
	 @param contextName
	 */
	public void setContextName(String contextName) {
		this._contextName = contextName;
	}

	/**
	 * Converts this target to an attribute map; the result is cached and reused.
	 */
	@Override
	public Map toMap() {
		// The map from the Map constructor or from an earlier call is returned as is, so setter
		// calls made afterwards do not show up in it.
		if (this._attributes != null) {
			return this._attributes;
		} else {
			LinkedHashMap attributes = new LinkedHashMap();
			attributes.put("hostname", this._hostName);
			// Stored as text, e.g. port 161 becomes "161", which the Map constructor parses back.
			attributes.put("port", "" + this._port);
			attributes.put("userName", this._userName);
			attributes.put("auth", this._auth);
			attributes.put("contextName", this._contextName);
			attributes.put("authPassword", this._authPassword);
			attributes.put("privPassword", this._privPassword);
			attributes.put("engineID", this._engineID);
			attributes.put("isInform", this._isInform ? "yes" : "no");
			// Reverse of the constructor's name-to-code mapping; a _priv outside 0 to 4 leaves
			// "priv" out of the map.
			if (0 == this._priv) {
				attributes.put("priv", "DES");
			} else if (1 == this._priv) {
				attributes.put("priv", "AES");
			} else if (2 == this._priv) {
				attributes.put("priv", "AES192");
			} else if (3 == this._priv) {
				attributes.put("priv", "AES256");
			} else if (4 == this._priv) {
				attributes.put("priv", "3DES");
			}

			this._attributes = attributes;
			return attributes;
		}
	}
}
