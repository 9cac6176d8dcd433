/*
 * Serializable record of one trap sink's name, host, community and SNMPv3 settings, with an
 * optional SnmpV3TrapSink and varbind array; it prints as its name and sorts by name.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

import com.fenbetix.snmp.VarBind;

public class TrapSinkEntry implements Serializable, Comparable {

    String name;
    String host;
    String community;
    String contextName;
    int privProtocol;
    String user;
    int port;
    int timeout;
    String authPassword;
    int securityLevel;
    String authProtocol;
    String privPassword;

    SnmpV3TrapSink sink;

    VarBind[] arpTable;

    @Override
    public String toString() {
        return name;
    }

    /**
     * Compares names lexicographically; an argument that is not a TrapSinkEntry throws
     * ClassCastException, and a null name throws NullPointerException.
     */
    public int compareTo(Object o) {
        TrapSinkEntry te = (TrapSinkEntry) o;
        return name.compareTo(te.name);
    }
}
