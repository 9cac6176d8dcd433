/*
 * Serializable record of one monitored value: a variable name, an OID, the last numeric value and
 * an interval, with plain getters and setters. toString joins them as var:oid=value; for example
 * var "cpu", oid "1.2.3" and value 5 give "cpu:1.2.3=5.0". The interval is not part of that text.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

class MonitoredOid implements Serializable, Cloneable
  {
    private String _var;
    private String _oid;
    private double _value;
    private int _interval;

    /**
     * The no-argument constructor leaves both names null, the value 0.0 and the interval 0, so
     * toString then gives "null:null=0.0".
     */
    public MonitoredOid()
    {
    }

    public MonitoredOid(String var, String oid)
    {
      _var = var;
      _oid = oid;
    }

    public String toString()
    {
      return _var + ":" + _oid + "=" + _value;
    }

    public void setInterval(int nInterval)
    {
      _interval = nInterval;
    }

    public int getInterval()
    {
      return _interval;
    }

    public void setVarName(String var)
    {
      _var = var;
    }

    public String getVarName()
    {
      return _var;
    }

    public void setOidName(String oid)
    {
      _oid = oid;
    }

    public String getOidName()
    {
      return _oid;
    }

    public void setOidValue(double oidValue)
    {
      _value = oidValue;
    }

    public double getOidValue()
    {
      return _value;
    }

    /**
     * clone builds a new instance and copies all four fields instead of calling super.clone, so no
     * CloneNotSupportedException can arise; the two String fields are shared, which is harmless
     * because Strings are immutable.
     */
    @Override
    public Object clone()
    {
      MonitoredOid mo = new MonitoredOid();
      mo._var = _var;
      mo._value = _value;
      mo._oid = _oid;
      mo._interval = _interval;
      return mo;
    }
  }
