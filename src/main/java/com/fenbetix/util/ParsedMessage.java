/*
 * Holds a parsed message template as an ordered list of tokens, literal strings or VariableToken
 * entries, plus a success flag, a flag that is set once a variable token is added, and the key
 * names the parser records.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Vector;

public class ParsedMessage implements Serializable{
  Vector _tokens;
  boolean _isSuccessful = true;
  boolean _hasVariable = false;
  String[] _keys;

  public ParsedMessage(int numMsg){
    _tokens = new Vector(numMsg);
  }

  public ParsedMessage(String msg){
    _tokens = new Vector(1);
    _tokens.add(msg);
  }

  public ParsedMessage(String wrongMsg, boolean successed){
    _tokens = new Vector(1);
    _tokens.add(wrongMsg);
    _isSuccessful = successed;
  }

  public boolean isSuccessful(){
    return _isSuccessful;
  }

  public boolean hasVariable(){
    return _hasVariable;
  }

  public String getWrongVariable(){
    return (String)_tokens.get(0);
  }

  /**
   * Tokens keep their insertion order; adding a VariableToken also sets the variable flag, which
   * nothing in this class clears again.
   */
  public void add(Object token){
    boolean R1 = MibBrowserUtil.getDisabledFlag() == 0;
    if(R1){
      _tokens.add(token);
      if (!(token instanceof VariableToken))
        return;
    }
    _hasVariable = true;
  }

  public String[] getKeys(){
    return _keys;
  }
  }
