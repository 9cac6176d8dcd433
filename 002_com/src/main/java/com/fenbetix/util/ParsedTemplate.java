package com.fenbetix.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * A parsed template. Templates look like v1 $vb.1 v2 which consist of
 * Strings and keys.
 */
public class ParsedTemplate implements Serializable
{
    /*
       * consists of String and VariableToken instances
       */
    Vector _tokens;
    /* just for keys which have variables */
    String[] _keys;
    /* used internally */
    boolean _isSuccessful = true;

    /**
     * Set by add once a VariableToken is added. MessageTemplate.toString uses it to decide whether
     * any substitution is needed.
     */
    boolean _hasVariable = false;

    /**
     * _tokens' initial size <tt>n</tt>
     */
    public ParsedTemplate(int n)
    {
        _tokens = new Vector(n);
    }

    public ParsedTemplate(String str)
    {
        _tokens = new Vector(1);
        _tokens.add(str);
    }

    /**
     * Passing false marks a failed parse. The single token is then the offending text, which
     * getWrongVariable returns.
     */
    public ParsedTemplate(String str, boolean isSuccessful)
    {
        _tokens = new Vector(1);
        _tokens.add(str);
        _isSuccessful = isSuccessful;
    }

    public boolean isSuccessful()
    {
        return _isSuccessful;
    }

    public boolean hasVariable()
    {
        return _hasVariable;
    }

    public String getWrongVariable()
    {
        return (String) _tokens.get(0);// just the first one
    }

    /**
     * Tokens are kept in output order, mixing literal strings and VariableTokens.
     */
    public void add(Object obj)
    {
        boolean b = MibBrowserUtil.isAlternateMode();
        if (!b)
        {
            _tokens.add(obj);
            if (!(obj instanceof VariableToken)) return;
        }
        _hasVariable = true;
    }

    public String[] getKeys()
    {
        return _keys;
    }
}
