/*
 * Serializable bean for a trap that is to be cleared: name, OID, clear OID, two condition strings
 * and a comma-separated IP list. getList splits that list, toString shows the name with the OID,
 * and equality uses the OID alone. Every field is a String, so the shallow clone already gives an
 * independent copy.
 */
package com.bratavik.common.trapreceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ToBeClearedTrapObject
    implements Serializable, Cloneable {
  private String _name;
  private String _oid;
  private String _clearOid;
  private String _beCondition;
  private String _condition;
  private String _ips;

  public ToBeClearedTrapObject() {
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getOid() {
    return _oid;
  }

  public void setOid(String oid) {
    _oid = oid;
  }

  public String getClearOid() {
    return _clearOid;
  }

  public void setClearOid(String clearOid) {
    _clearOid = clearOid;
  }

  public String getBeCondition() {
    return _beCondition;
  }

  public void setBeCondition(String beCondition) {
    _beCondition = beCondition;
  }

  public String getCondition() {
    return _condition;
  }

  public void setCondition(String condition) {
    _condition = condition;
  }

  /**
   * Splits _ips on commas and trims each piece, so " a , b " gives [a, b]; consecutive commas
   * yield no empty entries, and a null field gives an empty list.
   */
  public ArrayList getList() {
    ArrayList res = new ArrayList();

    if (_ips != null) {
      StringTokenizer st = new StringTokenizer(_ips, ",");
      while (st.hasMoreTokens()) {
        res.add(st.nextToken().trim());
      }
    }

    return res;
  }

  /**
   * Stores "" in place of null, so after this call the field is never null; getList returns an
   * empty list either way.
   */
  public String getIps() {
    if (_ips == null) {
      _ips = "";
    }
    return _ips;
  }

  public void setIps(String ips) {
    _ips = ips;
  }

  /**
   * Name "Link" with OID "1.2" gives "Link( 1.2 )"; without a name only the OID is returned, which
   * may be null.
   */
  public String toString() {
    if (_name != null) {
      StringBuffer sb = new StringBuffer(_name);
      sb.append("( ").append(_oid).append(" )");
      return sb.toString();
    }
    else {
      return _oid;
    }
  }

  /**
   * Precondition: obj must be a ToBeClearedTrapObject and this object's OID must be set, or the
   * cast or the call on _oid throws; name, conditions and IPs are ignored.
   */
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    ToBeClearedTrapObject o = (ToBeClearedTrapObject) obj;

    if (_oid.equals(o._oid)) {
      return true;
    }
    else {
      return false;
    }
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      //should not happen since we are cloneable.
      throw new InternalError();
    }
  }

}
