/*
 * Wraps a double and a one-byte type code and exposes the double as a java.lang.Number. Comparison
 * and arithmetic use only the double. getValue and toString format it only when the type is
 * NORMAL_VALUES or ALARM_VALUES, and return "N/A" for any other type.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.NumberFormat;

/**
 * Represents a value. It can either be a number
 * or a non-number (string).
 */
class MonitorValue extends Number
{
    public static final String NON_NUMBER = "N/A";
    private static final NumberFormat _format = NumberFormat.getNumberInstance();

    private Double _value;
    private byte _type;


    static
    {
        // Example in a locale that uses a dot: 2.34567 formats as "2.346" and 12345.0 as "12345",
        // with no grouping separators.
        _format.setMaximumFractionDigits(3);
        _format.setGroupingUsed(false);
    }

    public MonitorValue(double value, byte type)
    {
        _value = new Double(value);
        _type = type;
    }

    public static MonitorValue getZero()
    {
        return new MonitorValue(0, (byte) 0);
    }

    public double doubleValue()
    {
        return _value.doubleValue();
    }

    public float floatValue()
    {
        return _value.floatValue();
    }

    public int intValue()
    {
        return _value.intValue();
    }

    public long longValue()
    {
        return _value.longValue();
    }

    public boolean largerThan(MonitorValue v)
    {
        return this._value.doubleValue() > v.doubleValue();
    }

    public boolean smallerThan(MonitorValue v)
    {
        return this._value.doubleValue() < v.doubleValue();
    }

    /**
     * Changes this value in place and keeps its type; divide instead returns a new object whose
     * type is always NORMAL_VALUES.
     */
    public void add(MonitorValue v)
    {
        _value = new Double(this._value.doubleValue() + v.doubleValue());
    }

    public MonitorValue divide(int i)
    {
        // This is double division, so dividing by zero gives infinity or NaN instead of throwing.
        return new MonitorValue(_value.doubleValue() / i, WatchConstants.NORMAL_VALUES);
    }

    public byte getType()
    {
        return _type;
    }

    public void setType(byte type)
    {
        _type = type;
    }

    public void setValue(double value)
    {
        _value = new Double(value);
    }

    public String getValue()
    {
        // only types 48 and 50 are numeric
        return (_type == WatchConstants.NORMAL_VALUES || _type == WatchConstants.ALARM_VALUES)
                ? _format.format(this.doubleValue())
                : NON_NUMBER;
    }

    public String toString()
    {
        return getValue();
    }
}
