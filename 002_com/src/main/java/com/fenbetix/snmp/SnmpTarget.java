/*
 * Describes one SNMP target: host name, port, community, version and inform flag, plus an enabled
 * flag that defaults to true. It can be built from typed values or from a map of string
 * attributes. toMap() presents the same data as a string map for getProperty and setProperty. The
 * map is built from the fields once and then kept, so later field setters do not change it and map
 * writes do not change the fields.
 */
package com.fenbetix.snmp;

import java.util.LinkedHashMap;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

public class SnmpTarget implements Serializable {
    String _hostName;
    String _community;

    int _port;

    int _version;

    boolean _isInform = false;
    boolean _isEnabled = true;

    public SnmpTarget() {
    }

    public SnmpTarget(String _hostName, int _port, String _community, int _version, boolean _isInform) {
        this._hostName = _hostName;
        this._community = _community;
        this._version = _version;
        this._port = _port;
        this._isInform = _isInform;
    }

    /**
     * Reads the keys hostname, community, version, isInform and port; a missing or non-numeric
     * version or port makes Integer.parseInt throw. The given map itself becomes _attributes, so
     * setProperty later writes into the caller's map.
     */
    public SnmpTarget(Map attributes) {
        this._hostName = (String) attributes.get("hostname");
        this._community = (String) attributes.get("community");
        this.setVersion(Integer.parseInt((String) attributes.get("version")));
        this._isInform = StringUtil.getBool((String) attributes.get("isInform"));
        this._port = Integer.parseInt((String) attributes.get("port"));
        this._attributes = attributes;
    }

    public int getVersion() {
        return _version;
    }

    public void setVersion(int _version) {
        this._version = _version;
    }

    public int getPort() {
        return _port;
    }

    public void setPort(int _port) {
        this._port = _port;
    }

    public String getCommunity() {
        return _community;
    }

    public void setCommunity(String _community) {
        this._community = _community;
    }

    public String getHostName() {
        return _hostName;
    }

    public void setHostName(String _hostName) {
        this._hostName = _hostName;
    }

    public boolean isInform() {
        return _isInform;
    }

    public void setInform(boolean _isInform) {
        this._isInform = _isInform;
    }

    public boolean isEnabled() {
        return _isEnabled;
    }

    public void setEnabled(boolean e) {
        _isEnabled = e;
    }

    @Override
    public String toString() {
        return "hostName=" + _hostName + ", port=" + _port + ", version=" + _version;
    }

    Map _attributes;

    public String getProperty(String name) {
        return (String) toMap().get(name);
    }

    public void setProperty(String name, String value) {
        toMap().put(name, value);
    }

    /**
     * Returns the attribute map, building it from the fields on first use.
     */
    public Map toMap() {
        if (_attributes == null) {
            LinkedHashMap attributes = new LinkedHashMap();

            attributes.put("hostname", _hostName);
            // Numbers are stored as strings, e.g. port 162 becomes "162", and isInform is written
            // as "yes" or "no". The enabled flag is not stored in the map.
            attributes.put("port", "" + _port);
            attributes.put("community", _community);
            attributes.put("version", "" + _version);
            attributes.put("isInform", _isInform ? "yes" : "no");
            _attributes = attributes;
        }
        return _attributes;
    }
}
