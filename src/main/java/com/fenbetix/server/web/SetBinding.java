package com.fenbetix.server.web;

/** One SNMP SET binding. */
public final class SetBinding {
    /**
     * This OID gets its own value and type, independent of the request's single setValue and
     * setType.
     */
    public String oid;
    public String setValue;

    /** Type of the value to set. */
    public String setType;
}
