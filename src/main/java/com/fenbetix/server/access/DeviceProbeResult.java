/*
 * Packages the outcome of probing one device address: whether it was reachable, whether SNMP
 * answered, and six system MIB strings taken by position from an array.
 */
package com.fenbetix.server.access;

public final class DeviceProbeResult {
    public final String address;
    public final boolean reachable;
    public final boolean snmpAvailable;
    public final String sysDescr;
    public final String sysObjectId;
    public final String sysUpTime;
    public final String sysContact;
    public final String sysName;
    public final String sysLocation;

    DeviceProbeResult(String address, boolean reachable,
                      boolean snmpAvailable, String[] values) {
        this.address = address;
        this.reachable = reachable;
        this.snmpAvailable = snmpAvailable;
        // values must hold at least six entries, in the order descr, objectId, upTime, contact,
        // name, location. A shorter array throws ArrayIndexOutOfBoundsException.
        this.sysDescr = value(values, 0);
        this.sysObjectId = value(values, 1);
        this.sysUpTime = value(values, 2);
        this.sysContact = value(values, 3);
        this.sysName = value(values, 4);
        this.sysLocation = value(values, 5);
    }

    private static String value(String[] values, int index) {
        // A null entry becomes an empty string, so no system field is ever null.
        return values[index] == null ? "" : values[index];
    }
}
