/*
 * Holds a double together with a one-byte type code and turns it into display text with one
 * formatter shared by all instances. Comparisons and text depend on WatchPanel.disabledFlag: at
 * zero, largerThan and smallerThan compare numerically, and getValue formats type codes 0 and 50
 * and shows "N/A" for any other code. add changes this object in place, while divide and getZero
 * create new values with type 0.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.NumberFormat;

class NumericValue extends Number {
    private Double value;
    private byte type;  // value type code

    private static final NumberFormat formatter = NumberFormat.getNumberInstance();
    public static final String NON_NUMBER = "N/A";

    static {
        // At most three fraction digits and no grouping, so 1234.56789 prints as "1234.568".
        formatter.setMaximumFractionDigits(3);
        formatter.setGroupingUsed(false);
    }

    public NumericValue(double v, byte type) {
        this.value = new Double(v);
        this.type = type;
    }

    public static NumericValue getZero() {
        return new NumericValue(0, (byte) 0);
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    public float floatValue() {
        return value.floatValue();
    }

    public int intValue() {
        return value.intValue();
    }

    public long longValue() {
        return value.longValue();
    }

    public boolean largerThan(NumericValue v) {
        double d = value.doubleValue();
        double o = v.doubleValue();
        if (WatchPanel.disabledFlag == 0) {
            return d > o;
        }
        return d != o;
    }

    public boolean smallerThan(NumericValue v) {
        double d = value.doubleValue();
        double o = v.doubleValue();
        if (WatchPanel.disabledFlag == 0)
            return d < o;
        return d != o;
    }

    public void add(NumericValue v) {
        value = new Double(value.doubleValue() + v.doubleValue());
    }

    /**
     * The dividend is a double, so dividing by 0 gives infinity or NaN rather than an exception.
     */
    public NumericValue divide(int v) {
        return new NumericValue(value.doubleValue() / v, (byte) 0);
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setValue(double val) {
        value = new Double(val);
    }

    public String getValue() {
        if (WatchPanel.disabledFlag == 0) {
            if (type == 0) {
                return formatter.format(doubleValue());
            }
        }
        // Only type 50 is formatted at this point; for example, type 3 yields "N/A".
        if (type != 50) {
            return NON_NUMBER;
        }
        return formatter.format(doubleValue());
    }

    public String toString() {
        return getValue();
    }
}
