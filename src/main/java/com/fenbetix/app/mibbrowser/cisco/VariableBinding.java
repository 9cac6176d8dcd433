/*
 * Holds a mutable name, value and Oid, whose setters store the given reference as is and whose
 * getters return it unchanged.
 */
package com.fenbetix.app.mibbrowser.cisco;

import com.fenbetix.snmp.Oid;
import java.io.Serializable;

/**
 * Serializable name/value pair with an optional Oid. The two-argument and no-argument constructors
 * leave oid null.
 */
public class VariableBinding implements Serializable
{
  private String name;
  /**
   * Serializing an instance with a non-null oid succeeds only if that Oid object is itself
   * serializable.
   */
  private Oid oid;
  private String value;

  /**
   * Name and value also stay null here, so every getter can return null.
   */
  public VariableBinding()
  {
  }

  public VariableBinding(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public VariableBinding(String name, Oid oid, String value) {
    this.name = name;
    this.oid = oid;
    this.value = value;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setOid(Oid oid) {
    this.oid = oid;
  }

  public Oid getOid() {
    return this.oid;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
