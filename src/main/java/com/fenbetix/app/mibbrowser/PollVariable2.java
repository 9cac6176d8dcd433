/*
 * Serializable holder for one polled variable: its name, the OID name it reads, the last value and
 * the poll interval; toString gives name:oid=value, e.g. "v:o=2.5".
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

class PollVariable2 implements Serializable, Cloneable {
   private String _var;
   private String _oid;
   private double _value;
   private int _interval;

   /**
    * Leaves both names null and the value and interval zero until the setters run.
    */
   public PollVariable2() {
   }

   public PollVariable2(String name, String oidName) {
      this._var = name;
      this._oid = oidName;
   }

   @Override
   public String toString() {
      return this._var + ":" + this._oid + "=" + this._value;
   }

   public void setInterval(int interval) {
      this._interval = interval;
   }

   public int getInterval() {
      return this._interval;
   }

   public void setVarName(String var) {
      this._var = var;
   }

   public String getVarName() {
      return this._var;
   }

   public void setOidName(String name) {
      this._oid = name;
   }

   public String getOidName() {
      return this._oid;
   }

   public void setOidValue(double value) {
      this._value = value;
   }

   public double getOidValue() {
      return this._value;
   }

   /**
    * Copies all four fields into a fresh instance instead of calling super.clone, so the copy's
    * fields can be changed without touching this one.
    */
   @Override
   public Object clone() {
      PollVariable2 variable = new PollVariable2();
      variable._var = this._var;
      variable._value = this._value;
      variable._oid = this._oid;
      variable._interval = this._interval;
      return variable;
   }
}
