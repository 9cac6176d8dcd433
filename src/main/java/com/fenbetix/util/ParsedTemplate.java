package com.fenbetix.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * Ordered list of literal strings and TemplateVariable tokens; _keys holds the variable names
 * found by parse.
 */
public class ParsedTemplate implements Serializable
{
    Vector _tokens;
    String[] _keys;
    boolean _isSuccessful = true;
    boolean _hasVariable = false;

    public ParsedTemplate(int length)
    {
        _tokens = new Vector(length);
    }

    /**
     * A template of one literal token, with no variables, counted as successful.
     */
    public ParsedTemplate(String msg)
    {
        _tokens = new Vector(1);
        _tokens.add(msg);
    }

    /**
     * Used for failed parses: the only token is the offending text, which getWrongVariable reads
     * back.
     */
    public ParsedTemplate(String msg, boolean isSuccessful)
    {
        _tokens = new Vector(1);
        _tokens.add(msg);
        _isSuccessful = isSuccessful;
    }

    /**
     * If an unrecognized key (starting with $) was found in this template,
     * {@link ParsedTemplate#isSuccessful()} return false.
     */
    public boolean isSuccessful()
    {
        return _isSuccessful;
    }

    /**
     * Return true if this template contains variables
     */
    public boolean hasVariable()
    {
        return _hasVariable;
    }

    /**
     * If isSuccessful() returns false, this method returns the wrong variable.
     */
    public String getWrongVariable()
    {
        return (String) _tokens.get(0);
    }

    /**
     * Adding a TemplateVariable sets _hasVariable, which makes MessageTemplate.toString look
     * values up instead of only joining text.
     */
    public void add(Object variable)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        if (!b)
        {
            _tokens.add(variable);
            if (!(variable instanceof TemplateVariable)) return;
        }
        _hasVariable = true;
    }

    public String[] getKeys()
    {
        return _keys;
    }
}
