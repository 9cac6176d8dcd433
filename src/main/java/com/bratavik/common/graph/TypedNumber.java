/*
 * Wraps a double with a status code. "E" marks an error, "U" marks an unavailable value, and any
 * other code, including the default empty one, marks a plain number. getValue and toString format
 * plain numbers and print N/A for the two marked states.
 */
package com.bratavik.common.graph;

import java.io.Serializable;
import java.text.NumberFormat;

public class TypedNumber extends Number implements Serializable
{
	private String _errorcode = "";
	private double _value;
	public static final String NON_NUMBER = "N/A";
	private static final NumberFormat _format = NumberFormat.getNumberInstance();
	static
    {
        // With at most three fraction digits and no grouping, 1234.56789 prints as 1234.568.
        _format.setMaximumFractionDigits(3);
        _format.setGroupingUsed(false);
    }
	
	public TypedNumber(double value)
	{
		_value = value;
	}
	
	public TypedNumber(String errorcode, double value)
	{
		_errorcode = errorcode;
		_value = value;
	}
	
	public boolean isError()
	{
		return _errorcode.equals("E");
	}
	
	public boolean isUnavailable()
	{
		return _errorcode.equals("U");
	}
	
	public double doubleValue()
	{
		return _value;
	}
	
	public float floatValue()
	{
		return (float)_value;
	}
	
	public int intValue()
	{
		return (int)_value;
	}
	
	public long longValue()
	{
		return (long)_value;
	}
	
	public String getValue()
	{
		if (!isError() && !isUnavailable())
		    return _format.format(_value);
		else
		    return NON_NUMBER;
	}
	
	public String toString()
	{
		return getValue();
	}
	
}
