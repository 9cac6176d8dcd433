/*
 * Holds the SNMPv3 user-based security settings for one agent (user, authentication name, privacy
 * protocol code, passwords, engine ID, context name) on top of the host, port and inform fields
 * from SnmpTarget2. A target is built either from explicit arguments or from a string map, and
 * toMap turns it back into a map of the same keys. The map is kept in _attributes and returned
 * again on later calls. getAuthAlgorithm turns the stored authentication name into an algorithm
 * label for callers in this package.
 */
package com.fenbetix.snmp;

import java.util.LinkedHashMap;
import com.fenbetix.util.StringUtil;

import java.util.Map;

/**
 * This class represents SNMPv3 target.<br>
 */
public class SnmpV3Target extends SnmpTarget2
{

	String _userName;

	private String _auth;

	/**
	 * Privacy protocol code: 0, the int default, is written as "DES" by toMap, and 1 to 4 follow
	 * the codes listed in the map constructor.
	 */
	int _priv;

	String _authPassword;

	String _privPassword;

	/**
	 * SNMP engine ID.
	 */
	String _engineID;

	/**
	 * context name.
	 */
	String _contextName = "";

	/**
	 * Constructs a empty SNMPv3 target.
	 */
	public SnmpV3Target()
	{
		super();
		// The version is fixed at 3 because setVersion ignores its argument and getVersion always
		// returns 3.
		_version = 3;
	}

	/**
	 * Constructs a SNMPv3 target with specified parameters.
	 *
	 * @param hostName  host name or IP address
	 * @param port  UDP port of SNMP agent
	 * @param userName USM user name
	 * @param auth  authentication algorithm
	 * @param authPassword  authentication password
	 * @param privPassword  privacy password
	 * @param engineID  engine id of SNMP entity
	 * @param isInform inform flag of the target
	 */
	public SnmpV3Target(String hostName, int port, String userName, String auth, String authPassword, String privPassword, String engineID, boolean isInform)
	{
		_version = 3;
		_hostName = hostName;
		_port = port;
		_auth = auth;
		_userName = userName;
		_authPassword = authPassword;
		_privPassword = privPassword;
		_engineID = engineID;
		_isInform = isInform;
	}

	public SnmpV3Target(Map map)
	{
		super();

		_version = 3;
		_hostName = (String) map.get("hostname");
		_isInform = StringUtil.getBool((String) map.get("isInform"));
		// parseInt throws NumberFormatException if "port" is missing or not numeric, so a map
		// without it cannot build a target.
		_port = Integer.parseInt((String) map.get("port"));
		_userName = (String) map.get("userName");
		_auth = (String) map.get("auth");
		_authPassword = (String) map.get("authPassword");
		_privPassword = (String) map.get("privPassword");
		_engineID = (String) map.get("engineID");
		String priv = (String) map.get("priv");
		// privacy protocol codes: 1 AES, 2 AES192, 3 AES256, 4 3DES; anything else leaves the default
		if (priv != null)
		{
			if ("AES".equalsIgnoreCase(priv))
			{
				_priv = 1;
			}
			else if ("AES192".equalsIgnoreCase(priv))
			{
				_priv = 2;
			}
			else if ("AES256".equalsIgnoreCase(priv))
			{
				_priv = 3;
			}
			else if ("3DES".equalsIgnoreCase(priv))
			{
				_priv = 4;
			}
		}
		// The input map itself is kept, so toMap returns this same object instead of rebuilding it
		// from the fields.
		_attributes = map;

		Object o = map.get("contextName");
		// Without a "contextName" key the context name stays the empty string.
		if (o != null)
		{
			_contextName = (String) o;
		}
	}

	@Override
	public int getVersion()
	{
		return 3;
	}

	@Override
	public void setVersion(int version)
	{
	}

	public String getEngineID()
	{
		return _engineID;
	}

	public void setEngineID(String engineID)
	{
		_engineID = engineID;
	}

	public String getPrivPassword()
	{
		return _privPassword;
	}

	public void setPrivPassword(String privPassword)
	{
		_privPassword = privPassword;
	}

	public String getAuthPassword()
	{
		return _authPassword;
	}

	public void setAuthPassword(String authPassword)
	{
		_authPassword = authPassword;
	}

	public String getAuth()
	{
		return _auth;
	}

	String getAuthAlgorithm()
	{
		// The match ignores case, so "SHA" gives "HMAC-SHA-1". A name outside the six listed
		// throws IllegalArgumentException, and a null _auth throws NullPointerException.
		if (_auth.equalsIgnoreCase("md5"))
		{
			return "HMAC-MD5";
		}
		else if (_auth.equalsIgnoreCase("sha"))
		{
			return "HMAC-SHA-1";
		}
		else if (_auth.equalsIgnoreCase("sha256"))
		{
			return "SHA-256";
		}
		else if (_auth.equalsIgnoreCase("sha224"))
		{
			return "SHA-224";
		}
		else if (_auth.equalsIgnoreCase("sha384"))
		{
			return "SHA-384";
		}
		else if (_auth.equalsIgnoreCase("sha512"))
		{
			return "SHA-512";
		}

		else
		{
			throw new IllegalArgumentException("Unknown auth algorithm:" + _auth);
		}
	}

	public void setAuth(String auth)
	{
		_auth = auth;
	}

	public void setPriv(int priv)
	{
		_priv = priv;
	}

	public int getPriv()
	{
		return _priv;
	}

	public String getUserName()
	{
		return _userName;
	}

	public void setUserName(String userName)
	{
		_userName = userName;
	}

	public String getContextName()
	{
		return _contextName;
	}

	public void setContextName(String contextName)
	{
		_contextName = contextName;
	}

	@Override
	public Map toMap()
	{
		// Once a map exists, from the map constructor or an earlier call, it is returned
		// unchanged, so setters called afterwards are not reflected in it.
		if (_attributes != null)
		{
			return _attributes;
		}
		Map props = new LinkedHashMap();
		props.put("hostname", _hostName);
		// Values are stored as strings so the map constructor can read them back, e.g. port 161
		// becomes "161".
		props.put("port", "" + _port);
		props.put("userName", _userName);
		props.put("auth", _auth);
		props.put("contextName", _contextName);
		props.put("authPassword", _authPassword);
		props.put("privPassword", _privPassword);
		props.put("engineID", _engineID);
		props.put("isInform", _isInform ? "yes" : "no");
		// A _priv outside 0 to 4 writes no "priv" entry, and the map constructor then leaves the
		// code at 0.
		if (0 == _priv)
		{
			props.put("priv", "DES");
		}
		else if (1 == _priv)
		{
			props.put("priv", "AES");
		}
		else if (2 == _priv)
		{
			props.put("priv", "AES192");
		}
		else if (3 == _priv)
		{
			props.put("priv", "AES256");
		}
		else if (4 == _priv)
		{
			props.put("priv", "3DES");
		}
		_attributes = props;
		return props;
	}
}
