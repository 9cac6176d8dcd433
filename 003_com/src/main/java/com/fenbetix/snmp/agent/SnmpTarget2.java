/*
 * Describes a destination for SNMP notifications: host, port, community, protocol version, whether
 * to send informs, and an enabled flag. It can be built from typed values or from a map of
 * strings. toMap keeps a string-keyed attribute map, building it from the fields the first time if
 * none was given, and getProperty and setProperty read and write that map.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.CompactLinkedHashMap;
import com.fenbetix.util.StringUtil;

public class SnmpTarget2 implements java.io.Serializable {
	String _hostName;
	String _community;
	int _port;
	int _version;
	/**
	 * Informs are off and the target is enabled unless changed; the enabled flag is never written
	 * into the attribute map.
	 */
	boolean _isInform = false;
	boolean _isEnabled = true;
	java.util.Map _attributes;

	public SnmpTarget2() {
	}

	public SnmpTarget2(String hostName, int port, String community, int version, boolean isInform) {
		_hostName = hostName;
		_community = community;
		_version = version;
		_port = port;
		_isInform = isInform;

	}

	/**
	 * The version and port strings must be decimal integers, since Integer.parseInt throws
	 * NumberFormatException when either key is missing or not numeric.
	 */
	public SnmpTarget2(java.util.Map attrs) {
		_hostName = (String) attrs.get("hostname");
		_community = (String) attrs.get("community");
		setVersion(Integer.parseInt((String) attrs.get("version")));
		_isInform = StringUtil.getBool((String) attrs.get("isInform"));
		_port = Integer.parseInt((String) attrs.get("port"));
		// The caller's map object becomes the attribute map itself, so later setProperty calls
		// write into that same map.
		_attributes = attrs;
	}

	public int getVersion() {
		return _version;
	}

	public void setVersion(int version) {
		_version = version;
	}

	public int getPort() {
		return _port;
	}

	public void setPort(int port) {
		_port = port;
	}

	public String getCommunity() {
		return _community;
	}

	public void setCommunity(String community) {
		_community = community;
	}

	public String getHostName() {
		return _hostName;
	}

	public void setHostName(String hostName) {
		_hostName = hostName;
	}

	public boolean isInform() {
		return _isInform;
	}

	public void setInform(boolean isInform) {
		_isInform = isInform;
	}

	public boolean isEnabled() {
		return _isEnabled;
	}

	public void setEnabled(boolean b) {
		_isEnabled = b;
	}

	@Override
	public String toString() {
		// Leaves out the community string, so only host, port and version appear.
		return "hostName=" + _hostName + ", port=" + _port + ", version=" + _version;
	}

	public String getProperty(String name) {
		// Looks the name up in the toMap result, so it only sees the map's keys such as hostname
		// or port, not the fields directly.
		return (String) toMap().get(name);
	}

	public void setProperty(String name, String value) {
		// Changes only the map; the typed fields, such as the port, keep their old values.
		toMap().put(name, value);
	}

	public java.util.Map toMap() {
		// The map is built at most once and then reused, so setters called afterwards are not
		// reflected in it; for example, port 162 is stored as the string "162" and an inform
		// target as "yes".
		if (PduBase.getCachedStrings() == null && _attributes == null) {
			CompactLinkedHashMap m = new CompactLinkedHashMap();
			m.put("hostname", _hostName);
			m.put("port", "" + _port);
			m.put("community", _community);
			m.put("version", "" + _version);
			m.put("isInform", _isInform ? "yes" : "no");
			_attributes = m;
		}
		return _attributes;
	}
}
