package com.fenbetix.snmp;

import java.util.LinkedHashMap;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents a target to send notifications or inform requests to.
 *
 */
public class SnmpTarget2 implements Serializable {
  String _hostName, _community;
  int _port, _version;
  boolean _isInform = false;
  /**
   * Targets start enabled. This flag is neither read from nor written into the attribute map.
   */
  boolean _isEnabled = true;
  Map _attributes;

  public SnmpTarget2() {}

  /**
   * Constructs a new target.
   * @param hostName target host name
   * @param port     target port
   * @param community target community
   * @param version  protocol version
   * @param isInform indicates whether the pdu that will be sent to this target is inform or not.
   */
  public SnmpTarget2(String hostName, int port, String community, int version,
                     boolean isInform) {
    _hostName = hostName;
    _community = community;
    _version = version;
    _port = port;
    _isInform = isInform;
  }

  /**
   * Expects the keys hostname, community, version, isInform and port. A missing or non-decimal
   * version or port throws NumberFormatException. The map itself becomes the backing store
   * returned by toMap().
   */
  public SnmpTarget2(Map attributes) {
    _hostName = (String) attributes.get("hostname");
    _community = (String) attributes.get("community");
    setVersion(Integer.parseInt( (String) attributes.get("version")));
    _isInform = StringUtil.getBool( (String) attributes.get("isInform"));
    _port = Integer.parseInt( (String) attributes.get("port"));
    _attributes = attributes;
  }

  /**
   * Returns the version of this target.
   * @return the version of this target.
   */
  public int getVersion() {
    return _version;
  }

  /**
   * Sets the version of this target.
   * @param version set version of this target.
   */
  public void setVersion(int version) {
    _version = version;
  }

  /**
   * Gets target port
   * @return target port
   */
  public int getPort() {
    return _port;
  }

  /**
   * Sets target port
   * @param port target port
   */
  public void setPort(int port) {
    _port = port;
  }

  /**
   * Returns target community
   * @return target community
   */
  public String getCommunity() {
    return _community;
  }

  /**
   * Sets target community
   * @param community target community
   */
  public void setCommunity(String community) {
    _community = community;
  }

  /**
   * Returns target host name
   * @return target host name
   */
  public String getHostName() {
    return _hostName;
  }

  /**
   * Sets target host name
   * @param hostName target host name
   */
  public void setHostName(String hostName) {
    _hostName = hostName;
  }

  /**
   * Returns whether the notifications out of this target are inform or
   * not.
   * @return whether the notifications out of this target are inform or
   * not.
   */
  public boolean isInform() {
    return _isInform;
  }

  /**
   * Sets whether the notifications out of this target are inform or
   * not.
   * @param isInform Sets whether the notifications out of this target are inform or
   * not.
   */
  public void setInform(boolean isInform) {
    _isInform = isInform;
  }

  /**
   * Returns whether the current target is enabled.
   * @return whether the current target is enabled.
   */
  public boolean isEnabled() {
    return _isEnabled;
  }

  /**
   * Sets whether the current target is enabled.
   * @param enabled whether the current target is enabled
   */
  public void setEnabled(boolean enabled) {
    _isEnabled = enabled;
  }

  /**
   * Print the string representation of this target.
   * @return the string representation of this target.
   */
  @Override
  public String toString() {
    // Leaves the community out of the text.
    return "hostName=" + _hostName + ", port=" + _port + ", version=" +
        _version;
  }

  /**
   * A missing key gives null. A value that is not a String throws ClassCastException.
   */
  public String getProperty(String prop) {
    return (String) toMap().get(prop);
  }

  /**
   * Writes only into the map. The fields stay as they were, so setting "port" here does not change
   * getPort().
   */
  public void setProperty(String name, String value) {
    toMap().put(name, value);
  }

  /**
   * Built once and cached, so setters called later are not reflected in the map. For example, port
   * 162 is stored as "162", and isInform true as "yes".
   */
  public Map toMap() {
    if ( (PduBase.getGuard() != null) || (_attributes != null)) {
      return _attributes;
    }
    LinkedHashMap attributes = new LinkedHashMap();
    attributes.put("hostname", _hostName);
    attributes.put("port", "" + _port);
    attributes.put("community", _community);
    attributes.put("version", "" + _version);
    attributes.put("isInform", _isInform ? "yes" : "no");
    _attributes = attributes;
    return _attributes;
  }
}
