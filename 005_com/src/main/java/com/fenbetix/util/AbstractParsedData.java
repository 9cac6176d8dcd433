/*
 * Parses a format string against keys a subclass supplies, keeps the ParseResult, and renders it
 * back through a varbind mapping.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Map;

public abstract class AbstractParsedData implements Serializable {
    protected ParseResult _data;

    /**
     * getKeys is called here before subclass fields are initialized, so it must not depend on
     * them.
     */
    public AbstractParsedData(String fmt) {
        parse(fmt);
    }

    public boolean parse(String fmt) {
        _data = MetaDataParser.parse(fmt, getKeys());
        return _data.isSuccessful();
    }

    protected abstract String[] getKeys();

    public ParseResult getMetaData() {
        return _data;
    }

    protected void processVarBind(int i, VarBindInfo vbi,Map varbindMapping) { }
    
    public String toString(Map varbindMapping) {
        return MetaDataParser.toString(_data, varbindMapping);
    }
}
