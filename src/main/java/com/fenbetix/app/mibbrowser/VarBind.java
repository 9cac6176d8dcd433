/*
 * Holds an OID, a type and an optional value, all stored as plain objects.
 */
package com.fenbetix.app.mibbrowser;

public class VarBind
{
    Object _oid;
    Object _type;
    Object _value;

    /**
     * Copies only the OID and the type; the value stays null.
     */
    public VarBind(VarBind vb)
    {
        _oid = vb._oid;
        _type = vb._type;
    }

    public VarBind(Object oid, Object type)
    {
        _oid = oid;
        _type = type;
    }

    public VarBind(Object oid, Object type, Object value)
    {
        _oid = oid;
        _type = type;
        _value = value;
    }

    public Object getOID()
    {
        return _oid;
    }

    public Object getType()
    {
        return _type;
    }

    public Object getValue()
    {
        return _value;
    }

    @Override
    public String toString()
    {
        // When the mode code is 0, a null OID prints as an empty string.
        if (BuildMode.getModeCode()==0) {
            return _oid == null ? "" : _oid.toString();
        }
        
        return _oid.toString();
    }
}
