/*
 * Parses a comma-separated list of host names or addresses, each optionally followed by "/bits".
 * Each entry is resolved once, at construction, into an int and a mask width. isAllowed matches a
 * client against these entries by comparing only the leading mask bits, or the whole value when an
 * entry has no mask.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringSplitter;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * AllowedAddresses holds a list of allowed IP addresses, each optionally
 * followed by a number of mask bits.
 *
 */
final class AllowedAddresses
{
    private String[] _ipAddresses;

    /**
     * The hashCode of the ip addresses converted from ip address strings.
     */
    private int[] _ipAddressesInt;
    /**
     * range like those in 192.168.1.0/24
     */
    private int[] _ipAddressesSub;

    public AllowedAddresses(String ips)
    {
        _ipAddresses = StringSplitter.parse(ips, ',', true);

        _ipAddressesInt = new int[_ipAddresses.length];
        _ipAddressesSub = new int[_ipAddresses.length];
        for (int i = 0; i < _ipAddresses.length; i++)
        {
            String hostname = _ipAddresses[i];
            // A slash at index 0 is not taken as a mask separator, so the whole string is resolved
            // as the host name.
            int slash = hostname.indexOf("/"); //$NON-NLS-1$

            int maskBit = 0;
            
            if (slash > 0)
            {
                // A non-numeric mask makes parseInt throw NumberFormatException out of the
                // constructor.
                maskBit = Integer.parseInt(hostname.substring(slash + 1));
                hostname = hostname.substring(0, slash);
            }

            try
            {
                InetAddress ipAddr = InetAddress.getByName(hostname);
                // For an IPv4 address, hashCode is the address packed into an int, which lets the
                // network bits be compared by shifting.
                _ipAddressesInt[i] = ipAddr.hashCode();
                _ipAddressesSub[i] = maskBit;
            }
            catch (UnknownHostException ex)
            {
                // One entry that cannot be resolved makes construction fail for the whole list.
                throw new RuntimeException("Can't resolve " + hostname);
            }
        }
    }

    public String getAddress(int i)
    {
        return _ipAddresses[i];
    }

    public String[] getAddresses()
    {
        return _ipAddresses;
    }

    /**
     * Check if the given client IP is allowed.
     */
    public boolean isAllowed(InetAddress client)
    {
        boolean matched = false;

        int cIp = client.hashCode();

        for (int i = 0; i < _ipAddresses.length; i++)
        {
            int clientInt = cIp;
            int tmpInt = _ipAddressesInt[i];
            int subMask = _ipAddressesSub[i];

            if (subMask > 0)
            {
                // Compare only the network part of both addresses
            	clientInt = (clientInt >>> (32 - subMask));
            	tmpInt = (tmpInt >>> (32 - subMask));
            }

            if (clientInt == tmpInt)
            {
                matched = true;
                break;
            }
        }

        // Returns false when the list is empty or when no entry matches.
        return matched;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < _ipAddresses.length; i++)
        {
            sb.append(_ipAddresses[i] + "\n");
        }
        return sb.toString();
    }
}
