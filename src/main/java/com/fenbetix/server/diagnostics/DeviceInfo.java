/*
 * Holds reachability, SNMP availability and six system values for one address, read from a
 * positional array in which nulls are replaced by empty strings.
 */
package com.fenbetix.server.diagnostics;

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

    DeviceInfo(String address, boolean reachable, boolean snmpAvailable, String[] values) {
        this.address = address;
        this.reachable = reachable;
        this.snmpAvailable = snmpAvailable;
        // Slots 0 to 5 map in order to descr, object id, uptime, contact, name and location. The
        // array needs at least six entries, or construction throws.
        this.sysDescr = valueAt(values, 0);
        this.sysObjectId = valueAt(values, 1);
        this.sysUpTime = valueAt(values, 2);
        this.sysContact = valueAt(values, 3);
        this.sysName = valueAt(values, 4);
        this.sysLocation = valueAt(values, 5);
    }

    private static String valueAt(String[] values, int index) {
        // A null entry becomes "", so these fields are never null.
        return values[index] == null ? "" : values[index];
    }
}
