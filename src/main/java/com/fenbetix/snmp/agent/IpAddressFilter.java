/*
 * Parses a comma-separated list of addresses, each with an optional "/prefix", into resolved
 * integer values and prefix lengths. isAllowed compares a given address against each entry in
 * order, matching only the prefix bits when a prefix is given and the whole value otherwise.
 * Addresses are compared through InetAddress.hashCode, which for IPv4 is the 32-bit address.
 */
package com.fenbetix.snmp.agent;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A class for managing list address ranges and filting inet addresses.
 */
final class IpAddressFilter {
    /** addresses. */
    private String _ipAddresses[];
    private int _ipAddressesInt[];
    private int _ipAddressesSub[];

    public IpAddressFilter(String ipAddressStr) {
        _ipAddresses = com.fenbetix.util.StringSplitter.parse(ipAddressStr, ',', true);
        _ipAddressesInt = new int[_ipAddresses.length];
        _ipAddressesSub = new int[_ipAddresses.length];
        for (int i = 0; i < _ipAddresses.length; i++) {
            String ipAddress = _ipAddresses[i];
            int pos = ipAddress.indexOf("/");
            int subNetmask = 0;
            // pos > 0 means a leading "/" is not read as a prefix; without a prefix the length
            // stays 0, which means exact match. A non-numeric prefix throws NumberFormatException.
            if (pos > 0) {
                subNetmask = Integer.parseInt(ipAddress.substring(pos + 1));
                ipAddress = ipAddress.substring(0, pos);
            }

            try {
                InetAddress addr = InetAddress.getByName(ipAddress);
                _ipAddressesInt[i] = addr.hashCode();
                _ipAddressesSub[i] = subNetmask;
            } catch (UnknownHostException uhe) {
                // An entry that cannot be resolved aborts construction of the whole filter.
                throw new RuntimeException("Can't resolve " + ipAddress);
            }
        }
    }

    /**
     * Return a accessible IP address.
     */
    public String getAddress(int idx) {
        return _ipAddresses[idx];
    }

    /**
     * Return all accessible IP addresses.
     */
    public String[] getAddresses() {
        return _ipAddresses;
    }

    /**
     * Check whether given address is allowed
     */
    public boolean isAllowed(InetAddress addr) {
        int ip = addr.hashCode();
        boolean ret = false;

        int sl = 0;
        for (int i = 0; i < _ipAddresses.length; i++) {
            sl = _ipAddressesSub[i];
            if (sl > 0) {
                sl = 32 - _ipAddressesSub[i];
                ret = ip >>> sl == _ipAddressesInt[i] >>> sl;
            } else {
                ret = ip == _ipAddressesInt[i];
            }

            // The first matching entry ends the scan; an empty list returns false.
            if (ret) {
                break;
            }
        }

        return (ret);

    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < _ipAddresses.length; i++) {
            buf.append(_ipAddresses[i] + "\n");
        }
        return buf.toString();
    }
}
