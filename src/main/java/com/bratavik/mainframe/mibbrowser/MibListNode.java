package com.bratavik.mainframe.mibbrowser;

/**
 * One entry of the SNMP browser dialog's list: a MIB object or instance with its syntax, OID and
 * the value fetched from the agent ("" when none was fetched).
 */
public class MibListNode {
    private final String name;
    private final String syntax;
    private final String oid;
    private final String value;
    private final boolean scalar;

    public MibListNode(String name, String syntax, String oid, String value, boolean scalar) {
        this.name = name;
        this.syntax = syntax == null ? "" : syntax;
        this.oid = oid;
        this.value = value == null ? "" : value;
        this.scalar = scalar;
    }

    public String getName() {
        return name;
    }

    public String getSyntax() {
        return syntax;
    }

    public String getOID() {
        return oid;
    }

    public String getValue() {
        return value;
    }

    public boolean isScalar() {
        return scalar;
    }

    @Override
    public String toString() {
        return value.length() == 0 ? name + " (" + syntax + ")" : name + " = " + value;
    }
}
