package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * A name and its value: a clause of a MODULE-IDENTITY (LAST-UPDATED, ORGANIZATION, REVISION, ...)
 * or an OID name with the value translated for it.
 */
public class MibClause implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _name;

    private final String _value;

    public MibClause(String name, String value) {
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public String toString() {
        return _name + ": " + _value;
    }
}
