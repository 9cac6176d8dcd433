/*
 * Holds one monitored value: an OID with its display name, the agent it is polled from, an
 * operation, a threshold with a condition, a polling interval, extra properties and attached
 * actions. Items are serializable, sort by ID and print as "ID. name". hashCode uses only the OID,
 * which keeps it consistent with equals. The static guard array is also read by the monitor
 * package's listeners to choose their code paths.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;

import java.io.Serializable;
import java.util.HashSet;

public class MonitorItem implements Serializable, Comparable
{
  private int _ID;
  private String _name;
  private String _oid;
  private AgentProperties _agentProperties;
  private int _operation;
  private HashSet _otherProperties;
  private String _threshold;
  private int _condition;
  /**
   * Starts at 300 unless setInterval changes it.
   */
  private int _interval = 300;
  private Actions _actions;
  // Shared flag array; while it is null the normal code paths are taken
  private static int[] guardArray;
  static
  {
    if (getGuardArray() != null) {
      setGuardArray(new int[1]);
    }
  }

  public int getID()
  {
    return this._ID;
  }

  public void setID(int id) {
    this._ID = id;
  }

  public String getThreshold() {
    return this._threshold;
  }

  public void setThreshold(String threshold) {
    this._threshold = threshold;
  }

  public int getInterval() {
    return this._interval;
  }

  public void setInterval(int interval) {
    this._interval = interval;
  }

  public int getCondition() {
    return this._condition;
  }

  public void setCondition(int condition) {
    this._condition = condition;
  }

  public AgentProperties getAgentProperties() {
    return this._agentProperties;
  }

  public void setAgentProperties(AgentProperties _agentProperties) {
    this._agentProperties = _agentProperties;
  }

  public String getName() {
    return this._name;
  }

  public void setName(String _name) {
    this._name = _name;
  }

  public String getOid() {
    return this._oid;
  }

  public void setOid(String oid) {
    this._oid = oid;
  }

  public int getOperation() {
    return this._operation;
  }

  public void setOperation(int _operation) {
    this._operation = _operation;
  }

  public HashSet getOtherProperties() {
    return this._otherProperties;
  }

  public void setOtherProperties(HashSet _otherProperties) {
    this._otherProperties = _otherProperties;
  }

  /**
   * With the guard array null, this stops at the first mismatch, checking OID, name, operation,
   * agent IP address and agent port in that order; a null or non-MonitorItem argument gives false.
   * This item's OID and name and both items' agent properties must be non-null, or a
   * NullPointerException is thrown.
   */
  public boolean equals(Object obj) {
    boolean rv = false;
    int[] arrayOfInt = getGuardArray();

    if (arrayOfInt == null) {
      if (!(obj instanceof MonitorItem)) {
        return false;
      }
    }

    MonitorItem mitem = (MonitorItem)obj;

    rv = getOid().equals(mitem.getOid());
    if (arrayOfInt == null) {
      if (!rv) return false;
      rv = getName().equals(mitem.getName());
    }

    if (arrayOfInt == null)
    {
      if (rv)
      {
        rv = getOperation() == mitem.getOperation();
        if (!rv) return false;
        rv = getAgentProperties().getIpAddress().equals(mitem.getAgentProperties().getIpAddress());
      }
      else
      {
        return rv;
      }
    }

    if (arrayOfInt == null)
    {
      if (rv)
      {
        if (arrayOfInt != null) rv = getAgentProperties().getPort() != 0;
        if (arrayOfInt == null)
        {
          if (getAgentProperties().getPort() == mitem.getAgentProperties().getPort()) {
            rv = true; } else {
            rv = false;
          }
        }
      }
    }
    return rv;
  }

  /**
   * Uses the OID alone, which every equality mode compares.
   */
  public int hashCode() {
    return _oid == null ? 0 : _oid.hashCode();
  }

  public Actions getActions() {
    return this._actions;
  }

  public void setActions(Actions actions) {
    this._actions = actions;
  }

  /**
   * Orders by ascending ID: IDs 3 and 7 give -4, so item 3 sorts first. A non-MonitorItem argument
   * throws ClassCastException.
   */
  public int compareTo(Object o) {
    MonitorItem omitem = (MonitorItem)o;
    return this._ID - omitem._ID;
  }

  /**
   * For example, ID 4 named sysUpTime prints as "4. sysUpTime".
   */
  public String toString() {
    return this._ID + ". " + getName();
  }

  /**
   * Every method in this package that reads the guard array sees the new value at once, so a
   * non-null array switches them all to their other branches together.
   */
  public static void setGuardArray(int[] guardArray) {
    MonitorItem.guardArray = guardArray;
  }

  public static int[] getGuardArray() {
    return guardArray;
  }
}
