/*
 * Supplies named variable values to JEL-compiled expressions from a Hashtable. getTypeName tells
 * JEL which typed getter to call: a Data value is read through getDataProperty and a String value
 * through getStringProperty.
 */
package com.bratavik.common.expression;

import gnu.jel.DVMap;

import java.util.Hashtable;
import java.util.Map;

public class DVResolverProvider extends DVMap
{

	/**
	 * Backed by a Hashtable, so a null name or value passed to addProperty or addAll throws
	 * NullPointerException.
	 */
	private Map _properties;

	public DVResolverProvider()
	{
		_properties = new Hashtable();
	}

	/**
	 * A null map is ignored, and a name that is already present is replaced by the new value.
	 */
	public void addAll(Map properties)
	{
		if (properties != null)
		{
			_properties.putAll(properties);
		}
	}

	public void addProperty(String name, Object value)
	{
		_properties.put(name, value);
	}

	public void removeProperty(String key)
	{
		_properties.remove(key);
	}

	public void clear()
	{
		_properties.clear();
	}

	@Override
	public String getTypeName(String s)
	{
		Object o = _properties.get(s);
		// Unknown names, and values that are neither Data nor String, yield null, which JEL treats
		// as no such variable.
		if (null == o)
		{
			return null;
		}
		if (o instanceof Data)
		{
			return "Data";
		}
		else if (o instanceof String)
		{
			return "String";
		}
		else
		{
			return null;
		}
	}

	public Data getDataProperty(String s)
	{
		return (Data) _properties.get(s);
	}

	public String getStringProperty(String key)
	{
		return (String) _properties.get(key);
	}

}
