/*
 * Stores the literal strings and VariableToken objects that MessageTemplate.parse builds, along
 * with its success and has-variable flags. Both toString methods read the token list directly.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the tokens and variable names of a parsed message template.
 *
 */
public class ParsedTemplate implements Serializable
{
    Vector _tokens;
    /**
     * Set only by MessageTemplate.parse on its token-by-token path; it is null for templates
     * without '$' and for failures.
     */
    String[] _keys;
    boolean _isSuccessful = true;
    boolean _hasVariable = false;

    public ParsedTemplate(int capacity)
    {
        this._tokens = new Vector(capacity);
    }

    public ParsedTemplate(String msg)
    {
        this._tokens = new Vector(1);
        this._tokens.add(msg);
    }

    /**
     * MessageTemplate.parse passes false here, so the single token is the offending text that
     * getWrongVariable returns.
     */
    public ParsedTemplate(String wrongSortg, boolean b)
    {
        this._tokens = new Vector(1);
        this._tokens.add(wrongSortg);
        this._isSuccessful = b;
    }

    public boolean isSuccessful()
    {
        return this._isSuccessful;
    }

    public boolean hasVariable()
    {
        return this._hasVariable;
    }

    public String getWrongVariable()
    {
        return (String) this._tokens.get(0);
    }

    public void add(Object obj)
    {
        this._tokens.add(obj);
        // Any VariableToken added here switches MessageTemplate.toString(Map) to value lookup.
        if (obj instanceof VariableToken)
        {
            this._hasVariable = true;
        }
    }

        public String[] getKeys()
        {
            return this._keys;
        }
}
