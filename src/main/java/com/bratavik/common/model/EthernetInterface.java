package com.bratavik.common.model;

/**
 * An Ethernet interface: IP and MAC address, ifIndex, ifSpeed and ifName from the node's
 * interface table. Two interfaces are equal when they have the same IP and MAC address.
 */
public class EthernetInterface extends NetworkInterface {
    private static final long serialVersionUID = 1L;

    /** The type written to the graph files, which GraphXMLReader reads back. */
    public static final String[] DEDICATED = {"EthernetInterface"};

    protected String _ipAddress = "";
    protected String _macAddress = "";
    protected int _ifIndex = -1;
    protected long _ifSpeed;
    protected String _ifName = "";

    public EthernetInterface() {
    }

    public EthernetInterface(NetworkNodeBean hostNode, String ipAddress) {
        setHostNode(hostNode);
        setIpAddress(ipAddress);
    }

    public String[] getDedicated() {
        return DEDICATED;
    }

    public String getIpAddress() {
        return _ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        _ipAddress = ipAddress == null ? "" : ipAddress;
    }

    public String getMacAddress() {
        return _macAddress;
    }

    public void setMacAddress(String macAddress) {
        _macAddress = macAddress == null ? "" : macAddress;
    }

    public int getIfIndex() {
        return _ifIndex;
    }

    public void setIfIndex(int ifIndex) {
        _ifIndex = ifIndex;
    }

    public long getIfSpeed() {
        return _ifSpeed;
    }

    public void setIfSpeed(long ifSpeed) {
        _ifSpeed = ifSpeed;
    }

    public String getIfName() {
        return _ifName;
    }

    public void setIfName(String ifName) {
        _ifName = ifName == null ? "" : ifName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EthernetInterface)) {
            return false;
        }
        EthernetInterface other = (EthernetInterface) obj;
        return _ipAddress.equals(other._ipAddress) && _macAddress.equals(other._macAddress);
    }

    @Override
    public int hashCode() {
        return _ipAddress.hashCode() * 31 + _macAddress.hashCode();
    }

    @Override
    public String toString() {
        return _ipAddress;
    }
}
