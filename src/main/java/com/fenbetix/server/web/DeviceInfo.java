/*
 * Holds what is known about one probed address: whether it was reachable, whether SNMP answered,
 * and six system values taken by position from an array.
 */
package com.fenbetix.server.web;

public final class DeviceInfo {
    public final String address;
    public final boolean reachable;
    public final boolean snmpAvailable;
    public final String sysDescr;
    public final String sysObjectId;
    public final String sysUpTime;
    public final String sysContact;
    public final String sysName;
    public final String sysLocation;

    /**
     * The array needs at least six slots, in the order descr, object id, uptime, contact, name,
     * location; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    DeviceInfo(String address, boolean reachable, boolean snmpAvailable, String[] values) {
        this.address = address;
        this.reachable = reachable;
        this.snmpAvailable = snmpAvailable;
        sysDescr = value(values, 0);
        sysObjectId = value(values, 1);
        sysUpTime = value(values, 2);
        sysContact = value(values, 3);
        sysName = value(values, 4);
        sysLocation = value(values, 5);
    }

    /**
     * A null slot becomes an empty string, so these fields are never null.
     */
    private static String value(String[] values, int index) {
        return values[index] == null ? "" : values[index];
    }
}
