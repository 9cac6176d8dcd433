/*
 * Base for parsers that turn a template into ParsedTemplate data using keys a subclass supplies,
 * and later fill it with values.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Map;

public abstract class MetaDataParser
  implements Serializable
{
  protected ParsedTemplate _data;

  public MetaDataParser(String template)
  {
    // getKeys runs during construction, before subclass field initialisers, so it must not rely on
    // subclass instance fields.
    parse(template);
  }

  public boolean parse(String template) {
    _data = MessageTemplate.parse(template, getKeys());
    return _data.isSuccessful();
  }

  protected abstract String[] getKeys();

  public ParsedTemplate getMetaData()
  {
    return _data;
  }

  protected void processVarBind(int index, VarBindInfo varBind, Map<String, Object> values)
  {
  }

  public String toString(Map values)
  {
    return MessageTemplate.toString(_data, values);
  }
}
