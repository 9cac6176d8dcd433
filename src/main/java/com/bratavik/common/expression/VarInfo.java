/*
 * Plain holder for one variable's name, OID name and last value.
 */
package com.bratavik.common.expression;

public class VarInfo implements IVarInfo, Cloneable {

    /**
     * variable name
     */
    private String _var;

    /**
     * oid
     */
    private String _oid;


    /**
     * oid value
     */
    private double _value;


    /**
     * Leaves both names null and the value at 0.
     */
    public VarInfo() {
    }

    public VarInfo(String var, String oid) {
        _var = var;
        _oid = oid;
    }


    public void setVarName(String var) {
        _var = var;
    }

    public String getVarName() {
        return _var;
    }


    public void setOidName(String oid) {
        _oid = oid;
    }

    public String getOidName() {
        return _oid;
    }


    public void setOidValue(double v) {
        _value = v;
    }

    public double getOidValue() {
        return _value;
    }


    /**
     * A field-by-field copy is enough here: the names are immutable Strings and the value is a
     * primitive, so the clone is independent. Expression.copy relies on this.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            return null;
        }
    }

}
