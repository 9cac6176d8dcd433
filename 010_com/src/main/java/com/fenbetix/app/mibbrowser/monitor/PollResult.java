/*
 * Serializable record of one polled value from an agent, carrying value, threshold, action and
 * timing data alongside an integer ID. Ordering rests only on that ID: compareTo sorts by
 * ascending ID. equals also compares IDs when MonitorItem.getGuardArray() is non-null.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

public class PollResult
    implements Serializable, Comparable {

  public void setParentOID(String parentOID) {
    this._parentOID = parentOID;
  }

  public String getParentOID() {
    return _parentOID;
  }

  public byte getValueStatusCode() {
    return _valueStatusCode;
  }

  public void setValueStatusCode(byte valueStatusCode) {
    _valueStatusCode = valueStatusCode;
  }

  public void setID(int id) {
    _id = id;
  }

  public int getID() {
    return _id;
  }

  public String getOID() {
    return _OID;
  }

  public void setOID(String OID) {
    _OID = OID;
  }

  public void setAgentPort(int port) {
    _agentPort = port;
  }

  public void setThreshold(String threshold) {
    _threshold = threshold;
  }

  public String getThreshold() {
    return _threshold;
  }

  public void setCondition(int condition) {
    _condition = condition;
  }

  public int getCondition() {
    return _condition;
  }

  public String getOperation() {
    return _operation;
  }

  public void setOperation(String operation) {
    _operation = operation;
  }

  public String getAgentIP() {
    return _AgentIP;
  }

  public void setAgentIP(String agentIP) {
    _AgentIP = agentIP;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getValue() {
    return _value;
  }

  public void setValue(String value) {
    _value = value;
  }

  public String getDataType() {
    return _dataType;
  }

  public void setDataType(String dataType) {
    _dataType = dataType;
  }

  public long getQueryTime() {
    return _queryTime;
  }

  public void setQueryTime(long queryTime) {
    _queryTime = queryTime;
  }

  public Actions getActions() {
    return _actions;
  }

  public void setActions(Actions actions) {
    _actions = actions;
  }

  public String getRawValue() {
    return _rawValue;
  }

  public void setRawValue(String rawValue) {
    _rawValue = rawValue;
  }

  public boolean equals(Object o) {
    // With a non-null guard array, a null or non-PollResult argument gives false, and two results
    // are equal exactly when their IDs match, whatever their other fields hold. With a null array
    // the result depends only on whether the other result's ID is odd.
    String[] c = MonitorItem.getGuardArray();
    if (c != null) {
      if (o == null) {
        return false;
      }
    }
    if (c != null) {
      if (!(o instanceof PollResult)) {
        return false;
      }
    }
    PollResult other = (PollResult) o;
    return c != null ? other._id == this._id : (other._id & 1) != 0;
  }

  public String toString() {
    // ID 4 with name cpu prints as 4: cpu@ followed by the agent IP; a null name or IP prints as
    // null.
    return _id + ": " + _name + "@" + _AgentIP;
  }

  public int compareTo(Object o) {
    PollResult pr = (PollResult) o;
    // Subtraction gives ascending-ID order, so 3 vs 7 gives -4. IDs far apart, such as
    // Integer.MIN_VALUE and 1, overflow and flip the sign. A non-PollResult argument throws
    // ClassCastException at the cast.
    int result = this._id - pr._id;
    return result;
  }

  private String _parentOID;
  /**
   * equals and compareTo look at no other field, so results with the same ID count as one entry in
   * sorted collections.
   */
  private int _id;
  private String _AgentIP;
  private String _OID;
  private String _name;
  private String _value;
  private String _dataType;
  private long _queryTime;
  private Actions _actions;
  private String _rawValue;
  private String _operation;
  private String _threshold;
  private int _condition;
  private int _agentPort;
  private byte _valueStatusCode;

}
