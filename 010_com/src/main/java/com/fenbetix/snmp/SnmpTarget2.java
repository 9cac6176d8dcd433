/*
 * Holds the settings of one SNMP trap destination (host, port, community, version, inform flag and
 * an enabled switch) and can present them as a string-to-string map. The map is either taken as
 * given by the map constructor or built once from the fields, and is then kept, so setter calls
 * made afterwards do not change it, and setProperty changes only the map, not the fields.
 */
package com.fenbetix.snmp;

import java.util.LinkedHashMap;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * SnmpTarget2 is a POJO that represents the settings for an SNMP trap destination.
 * 
 */
public class SnmpTarget2 implements Serializable
{
	String _hostName;

	String _community;

	int _port;

	int _version;

	boolean _isInform = false;

	/**
	 * to enable/disable this target
	 */
	boolean _isEnabled = true;

	Map _attributes; // string to string map of the target's settings

	public SnmpTarget2()
	{
	}

	public SnmpTarget2(String host, int port, String rcommunity, int version,
			boolean isInform)
	{
		_hostName = host;
		_community = rcommunity;
		_version = version;
		_port = port;
		_isInform = isInform;
	}

	/**
	 * Version and port go through Integer.parseInt, so a missing or non-numeric "version" or
	 * "port" entry throws NumberFormatException; the map passed in becomes the cached attribute
	 * map itself.
	 */
	public SnmpTarget2(Map attrs)
	{
		_hostName = (String) attrs.get("hostname");
		_community = (String) attrs.get("community");
		setVersion(Integer.parseInt((String) attrs.get("version")));
		_isInform = StringUtil.getBool((String) attrs.get("isInform"));
		_port = Integer.parseInt((String) attrs.get("port"));
		_attributes = attrs;
	}

	public int getVersion()
	{
		return _version;
	}

	public void setVersion(int _version)
	{
		this._version = _version;
	}

	public int getPort()
	{
		return _port;
	}

	public void setPort(int port)
	{
		_port = port;
	}

	public String getCommunity()
	{
		return _community;
	}

	public void setCommunity(String community)
	{
		_community = community;
	}

	public String getHostName()
	{
		return _hostName;
	}

	public void setHostName(String hostName)
	{
		_hostName = hostName;
	}

	public boolean isInform()
	{
		return _isInform;
	}

	public void setInform(boolean isInform)
	{
		_isInform = isInform;
	}

	public boolean isEnabled()
	{
		return _isEnabled;
	}

	public void setEnabled(boolean enabled)
	{
		this._isEnabled = enabled;
	}

	/**
	 * for debugging
	 */
	@Override
	public String toString()
	{
		return "hostName=" + _hostName + ", port=" + _port + ", version="
				+ _version;
	}

	/**
	 * Reads through toMap, so the first lookup on a target made from fields builds and caches the
	 * map.
	 */
	public String getProperty(String key)
	{
		return (String) toMap().get(key);
	}

	public void setProperty(String key, String value)
	{
		toMap().put(key, value);
	}

	/**
	 * The first call builds a LinkedHashMap in fixed key order, with port and version as decimal
	 * strings (port 1622 becomes "1622") and isInform as "yes" or "no"; the enabled flag is not
	 * included.
	 */
	public Map toMap()
	{
		AgentConfig.getLoggers();
		if (_attributes != null)
			return _attributes;
		Map m = new LinkedHashMap();
		m.put("hostname", _hostName);
		m.put("port", "" + _port);
		m.put("community", _community);
		m.put("version", "" + _version);
		m.put("isInform", _isInform ? "yes" : "no");
		_attributes = m;
		return m;
	}
}
