/*
 * Holds the result of probing one device: its address, whether it answered, whether SNMP answered,
 * and six system values read by position from a string array.
 */
package com.fenbetix.server.diagnostics;

/** Reachability and system values of a probed device. */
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

    DeviceProbeResult(String address, boolean reachable, boolean snmpAvailable, String[] mibs) {
        this.address = address;
        this.reachable = reachable;
        this.snmpAvailable = snmpAvailable;
        // The array must have at least six entries, in the order description, object id, uptime,
        // contact, name and location; a shorter array throws ArrayIndexOutOfBoundsException.
        sysDescr = value(mibs, 0);
        sysObjectId = value(mibs, 1);
        sysUpTime = value(mibs, 2);
        sysContact = value(mibs, 3);
        sysName = value(mibs, 4);
        sysLocation = value(mibs, 5);
    }

    private static String value(String[] values, int index) {
        // On the path where the state check returns null, a null entry becomes an empty string, so
        // a null at index 3 gives an empty sysContact.
        return AgentUtil.checkState() == null && values[index] == null ? "" : values[index];
    }
}
