package com.fenbetix.util;

import java.io.Serializable;
import java.util.Map;

public abstract class MetaDataParser
  implements Serializable
{
  protected ParsedTemplate _data;

  public MetaDataParser(String paramString)
  {
    // parse runs before subclass fields are set, so getKeys must not rely on them.
    parse(paramString);
  }

  public boolean parse(String paramString) {
    _data = MessageTemplate.parse(paramString, getKeys());
    // _data is replaced on every call, even when parsing fails.
    return _data.isSuccessful();
  }

  protected abstract String[] getKeys();

  public ParsedTemplate getMetaData()
  {
    return _data;
  }

  /**
   * Does nothing by default. Subclasses may override it.
   */
  protected void processVarBind(int paramInt, VarBindInfo paramVarBind, Map<String, Object> paramMap)
  {
  }

  public String toString(Map paramMap)
  {
    return MessageTemplate.toString(_data, paramMap);
  }
}
