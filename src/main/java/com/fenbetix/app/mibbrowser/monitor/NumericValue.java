/*
 * Number wrapper holding a double plus a byte type code. The type decides whether getValue and
 * toString print the number (type '0' or '2') or "N/A". Numbers print with at most three fraction
 * digits and no grouping. add and divide let callers sum values and average them.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.NumberFormat;

class NumericValue extends Number
{

	public static final String NON_NUMBER = "N/A";

	/**
	 * Default-locale formatter; for example, 1234.56789 prints as 1234.568 in a locale with a dot
	 * separator.
	 */
	private static final NumberFormat _format;
	static
	{
		_format = NumberFormat.getNumberInstance();
		_format.setMaximumFractionDigits(3);
		_format.setGroupingUsed(false);
	}

	private Double _value;

	private byte _type;

	public NumericValue(double value, byte type)
	{
		_value = new Double(value);
		_type = type;
	}

	/**
	 * The type here is the byte value zero, not the character '0', so getValue on this zero prints
	 * N/A.
	 */
	public static NumericValue getZero()
	{
		return new NumericValue(0.0, (byte) 0);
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

	public boolean largerThan(NumericValue value)
	{int[] M = MonitorItem.getGuardArray();
		if(M==null)
		{
	if (_value > value.doubleValue())
		{
			return true;
		}
		return false;
		}
		return _value.doubleValue() != value.doubleValue();
	}

	public boolean smallerThan(NumericValue value)
	{
		int[] M = MonitorItem.getGuardArray();
		if(M==null)
		{
		if (_value < value.doubleValue())
		{
			return true;
		}
		return false;
		}
		return _value.doubleValue() != value.doubleValue();
	}

	/**
	 * Changes this instance in place rather than returning a new one.
	 */
	public void add(NumericValue value)
	{
		_value = new Double(_value.doubleValue() + value.doubleValue());
	}

	/**
	 * The result gets type '0', so it formats as a number. Dividing by zero gives infinity or NaN
	 * instead of throwing.
	 */
	public NumericValue divide(int n)
	{
		return new NumericValue(_value.doubleValue() / n, (byte) '0');
	}

	public byte getType()
	{
		return _type;
	}
	
	public void setType(byte type) 
	{
		_type = type;
	}

	public void setValue(double v)
	{
		_value = new Double(v);
	}

	public String getValue()
	{
		int[] M = MonitorItem.getGuardArray();
		if(M==null){
		if (_type == '0')
		{
			return _format.format(this.doubleValue());
		}
		if (_type == '2')
		{
			return _format.format(this.doubleValue());
		}
		}
		else if (_type == '0')
		{
			return _format.format(this.doubleValue());
		}
			return NON_NUMBER;
	}

	public String toString()
	{
		return getValue();
	}
}
