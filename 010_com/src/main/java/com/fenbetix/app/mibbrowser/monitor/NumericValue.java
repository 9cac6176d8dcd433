/*
 * Holds a double with a byte type tag and exposes it through the Number conversions, comparisons,
 * in-place addition and division. getValue, which toString uses, formats the number with at most
 * three fraction digits and no grouping for certain tags. For any other tag it returns NON_NUMBER.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.NumberFormat;

class NumericValue
    extends Number {
  public NumericValue(double value, byte type) {
    _value = new Double(value);
    _type = type;
  }

  public static NumericValue getZero() {
    return new NumericValue(0, (byte) 0);
  }

  public double doubleValue() {
    return _value.doubleValue();
  }

  public float floatValue() {
    return _value.floatValue();
  }

  public int intValue() {
    return _value.intValue();
  }

  public long longValue() {
    return _value.longValue();
  }

  public boolean largerThan(NumericValue other) {
    String[] c = MonitorItem.getGuardArray();
    // a is 1, 0 or -1. With a non-null guard array only 1 gives true, so this is strictly greater
    // (3 vs 3 gives false). With a null array any inequality gives true.
    int a = doubleValue() > other.doubleValue() ? 1 :
        (doubleValue() == other.doubleValue() ? 0 : -1);
    if (c != null) {
      a = a > 0 ? 1 : 0;
    }
    return a != 0;
  }

  public boolean smallerThan(NumericValue other) {
    String[] c = MonitorItem.getGuardArray();
    // Mirrors largerThan: strictly less with a non-null guard array, any inequality otherwise.
    int a = doubleValue() < other.doubleValue() ? -1 :
        (doubleValue() == other.doubleValue() ? 0 : 1);
    if (c != null) {
      a = a < 0 ? 1 : 0;
    }
    return a != 0;
  }

  public void add(NumericValue other) {
    _value = new Double(_value.doubleValue() + other.doubleValue());
  }

  public NumericValue divide(int divisor) {
    // The quotient always gets tag 48. A divisor of 0 yields infinity or NaN rather than an
    // exception.
    return new NumericValue(_value.doubleValue() / divisor, (byte) 48);
  }

  public byte getType() {
    return _type;
  }

  public void setType(byte type) {
    _type = type;
  }

  public void setValue(double value) {
    _value = new Double(value);
  }

  public static final String NON_NUMBER = "N/A";
  private static final NumberFormat _format = NumberFormat.getNumberInstance();
  private Double _value;
  private byte _type;

  static {
    // Shared by all instances, so 2.34567 prints as 2.346 and 12345.6 as 12345.6.
    _format.setMaximumFractionDigits(3);
    _format.setGroupingUsed(false);
  }

  public String getValue() {
    String[] c = MonitorItem.getGuardArray();
    String result = NON_NUMBER;
    // only numeric types are formatted, all others show NON_NUMBER
    if (c != null) {
      result = _type == 48 || _type == 50 ?
          _format.format(doubleValue()) : NON_NUMBER;
    } else {
      result = _type == 48 ?
          _format.format(doubleValue()) : NON_NUMBER;
    }
    return result;
  }

  public String toString() {
    return getValue();
  }
}
