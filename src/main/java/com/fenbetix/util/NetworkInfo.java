package com.fenbetix.util;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Network facts of this machine, read once when the class loads.
 */
class NetworkInfo
{
    /**
     * Hardware address of the first non-loopback interface that has one, as uppercase hex digits
     * without separators (see MacAddress.bytesToHexString); "" when none is found.
     */
    static String _macAddress = findMacAddress();

    private static String findMacAddress()
    {
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements())
            {
                NetworkInterface ni = interfaces.nextElement();
                if (ni.isLoopback())
                    continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0)
                    return MacAddress.bytesToHexString(mac);
            }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        return "";
    }
}
