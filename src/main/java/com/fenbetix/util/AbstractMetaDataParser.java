/*
 * Parses a template string with the keys a subclass supplies and keeps the parsed result, which
 * toString later renders with parameters.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Map;

public abstract class AbstractMetaDataParser implements Serializable
{
    protected ParsedTemplate _data;

    /**
     * This calls the overridable parse, and through it getKeys, before subclass field initialisers
     * run, so getKeys must not rely on those fields.
     */
    public AbstractMetaDataParser(String str)
    {
        parse(str);
    }

    public boolean parse(String str)
    {
        // _data is replaced even when parsing fails.
        _data = MessageTemplate.parse(str, getKeys());
        return _data.isSuccessful();
    }

    protected abstract String[] getKeys();

    public ParsedTemplate getMetaData()
    {
        return _data;
    }

    protected void processVarBind(int index, VarBindInfo vb, Map<String, Object> params)
    {
    }

    /** @see MessageTemplate#toString(ParsedTemplate, Map) */
    public String toString(Map params)
    {
        return MessageTemplate.toString(_data, params);
    }
}
