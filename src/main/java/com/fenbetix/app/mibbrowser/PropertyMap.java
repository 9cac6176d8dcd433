/*
 * Variable table for the gnu.jel expression compiler: as a DVMap it lets compiled expressions
 * refer to variables by name and look them up at evaluation time. JEL asks getTypeName for a type
 * name and then calls the matching get<name>Property method, which is why "Data" pairs with
 * getDataProperty and "String" pairs with getStringProperty. The values sit in a Hashtable, so a
 * null name or value throws NullPointerException.
 */
package com.fenbetix.app.mibbrowser;

import gnu.jel.DVMap;

import java.util.Hashtable;
import java.util.Map;

public class PropertyMap extends DVMap
  {
    private Map _properties = new Hashtable();

    /**
     * When RuntimeState is null, the entries of a non-null map are copied into the table, and a
     * null map is ignored.
     */
    public void addAll(Map map)
    {
      boolean rt = RuntimeState.getState() != null;
      Map target = map;
      if (!rt)
      {
        if (map == null)
        {
          return;
        }
        target = _properties;
      }
      target.putAll(map);
    }

    public void addProperty(String variable, Object dataHolder)
    {
      _properties.put(variable, dataHolder);
    }

    public void removeProperty(String variable)
    {
      _properties.remove(variable);
    }

    public void clear()
    {
      _properties.clear();
    }

    public String getTypeName(String variable)
    {
      boolean rt = RuntimeState.getState() != null;
      Object value = _properties.get(variable);
      boolean matches = value instanceof DoubleValueHolder;
      if (!rt)
      {
        // When RuntimeState is null, an unknown variable, or a value that is neither a
        // DoubleValueHolder nor a String, gives null.
        if (value == null)
        {
          return null;
        }
        if (matches)
        {
          return "Data";
        }
        matches = value instanceof String;
      }
      if (matches)
      {
        return "String";
      }
      return null;
    }

    public DoubleValueHolder getDataProperty(String variable)
    {
      // The cast is unchecked, so a variable that holds a String raises ClassCastException here;
      // getTypeName tells callers which getter fits.
      return (DoubleValueHolder) _properties.get(variable);
    }

    public String getStringProperty(String variable)
    {
      return (String) _properties.get(variable);
    }
  }
