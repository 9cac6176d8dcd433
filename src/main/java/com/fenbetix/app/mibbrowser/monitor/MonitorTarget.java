/*
 * Serializable description of one watched OID: the agent to ask, an operation code, and a
 * threshold with a condition code. WatchTableHelper reads these to query the agent and rate each
 * value, and copies the actions and identity onto every row. Equality and hashing use only the
 * OID, name, operation and agent address.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;

public class MonitorTarget implements Serializable {
  private int id;
  private String name;
  private String oid;
  /**
   * Operation codes read by addRow: 1 get, 2 get-next, 3 subtree.
   */
  private int operation;
  /**
   * Text compared against each value; conditions 9 and 10 read it as a "low-high" range.
   */
  private String threshold;
  /**
   * Condition codes 4 to 11, interpreted by computeStatus.
   */
  private int condition;
  private AgentProperties agentProperties;
  /**
   * This set takes no part in equals or hashCode.
   */
  private HashSet otherProperties;
  private Actions actions;

  public int getID() {
    return id;
  }

  public void setID(int id) {
    this.id = id;
  }

  public String getThreshold() {
    return threshold;
  }

  public void setThreshold(String threshold) {
    this.threshold = threshold;
  }

  public int getCondition() {
    return condition;
  }

  public void setCondition(int condition) {
    this.condition = condition;
  }

  public AgentProperties getAgentProperties() {
    return agentProperties;
  }

  public void setAgentProperties(AgentProperties agentProperties) {
    this.agentProperties = agentProperties;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOid() {
    return oid;
  }

  public void setOid(String oid) {
    this.oid = oid;
  }

  public int getOperation() {
    return operation;
  }

  public void setOperation(int operation) {
    this.operation = operation;
  }

  public HashSet getOtherProperties() {
    return otherProperties;
  }

  public void setOtherProperties(HashSet otherProperties) {
    this.otherProperties = otherProperties;
  }

  /**
   * Checks whether the given object has the same OID, name, operation,
   * agent address and agent port.
   * @param obj Object
   * @return boolean
   */
  @Override
  public boolean equals(Object obj) {
    // Non-null OID, name and agent properties are needed on this object, since equals is called on
    // them directly. ID, threshold, condition and actions are ignored.
    if (!(obj instanceof MonitorTarget)) {
      return false;
    }
    MonitorTarget item = (MonitorTarget) obj;
    boolean isSame = false;
    isSame = getOid().equals(item.getOid());
    if (!isSame) {
      return isSame;
    }
    isSame = getName().equals(item.getName());
    if (isSame && getOperation() == item.getOperation()) {
      AgentProperties thisAgentProp = this.getAgentProperties();
      AgentProperties itemAgentProp = item.getAgentProperties();

      isSame = thisAgentProp.getIpAddress().equals(itemAgentProp.getIpAddress());
      if (isSame) {
        isSame = thisAgentProp.getPort() == itemAgentProp.getPort();
      }
      return isSame;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A missing agent falls back to hashing three fields. Equal targets always share agent IP and
    // port, so they still hash alike.
    AgentProperties agentProp = getAgentProperties();
    if (agentProp == null) {
      return Objects.hash(oid, name, operation);
    }
    return Objects.hash(oid, name, operation, agentProp.getIpAddress(), agentProp.getPort());
  }

  public Actions getActions() {
    return actions;
  }

  public void setActions(Actions actions) {
    this.actions = actions;
  }
}
