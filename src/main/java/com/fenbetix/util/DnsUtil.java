package com.fenbetix.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * DNS lookups.
 */
public class DnsUtil
{
    /**
     * Returns the host name of the address by a reverse lookup. When the address has no name,
     * the address text itself is returned.
     */
    public static String getHostName(String ip) throws UnknownHostException
    {
        return InetAddress.getByName(ip).getHostName();
    }
}
