/*
 * Keeps a name, an OID and a string value together as one serializable record, each read and
 * replaced through its own getter and setter. The setters do no checks, so null or any other value
 * is stored exactly as given.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.snmp.Oid;

import java.io.Serializable;

/**
 * A serializable holder. The two-argument constructor leaves the OID null, and the no-argument
 * constructor leaves every field null.
 */
public class NameOidValue implements Serializable {
    private String _name;
    /**
     * The field is not transient, so serializing this object works only if the Oid it holds is
     * serializable.
     */
    private Oid _oid;
    private String _value;

    public NameOidValue() {
    }

    public NameOidValue(String name, String value) {
        this._name = name;
        this._value = value;
    }

    public NameOidValue(String name, Oid oid, String value) {
        this._name = name;
        this._oid = oid;
        this._value = value;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getName() {
       return _name;
    }

    public void setOid(Oid oid) {
        this._oid = oid;
    }

    public Oid getOid() {
        return _oid;
    }

    public void setValue(String value) {
        this._value = value;
    }

    public String getValue() {
        return _value;
    }
}
