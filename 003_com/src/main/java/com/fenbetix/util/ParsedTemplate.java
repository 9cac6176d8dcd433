/*
 * Holds a template as an ordered list of tokens, each either a static String or a VariableToken,
 * plus the variable names that MessageTemplates.parse stores in _keys. A template is either grown
 * token by token through add, or holds one string. On failure, that single string is the offending
 * text.
 */
package com.fenbetix.util;

import java.util.Vector;

public class ParsedTemplate implements java.io.Serializable
{
  Vector _tokens;  // contains either string(static text) or Variable
  String[] _keys; // list of variable name in tokens
  boolean _isSuccessful = true;
  boolean _hasVariable = false;

  public ParsedTemplate(int pCapacity)
  {
    _tokens = new Vector(pCapacity);
  }

  public ParsedTemplate(String pMaster)
  {
    _tokens = new Vector(1);
    _tokens.add(pMaster);
  }

  public ParsedTemplate(String pMaster, boolean pIsSuccessful)
  {
    _tokens = new Vector(1);
    _tokens.add(pMaster);
    _isSuccessful = pIsSuccessful;
  }

  public boolean isSuccessful()
  {
    return _isSuccessful;
  }

  public boolean hasVariable()
  {
    return _hasVariable;
  }

  /**
   * Meaningful only when isSuccessful is false, where token 0 holds the text that failed to parse.
   */
  public String getWrongVariable()
  {
    return (String)_tokens.get(0);
  }

  /**
   * Adding a VariableToken sets _hasVariable, which MessageTemplates.toString uses to choose
   * between value lookup and plain concatenation.
   */
  public void add(Object pObj)
  {
    _tokens.add(pObj);
    if(pObj instanceof VariableToken)
    {
      _hasVariable = true;
    }
  }

  public String[] getKeys()
  {
    return _keys;
  }
}
