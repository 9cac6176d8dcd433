package com.fenbetix.util.net;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;

/**
 * The MAC addresses of this computer, for the machine identity of license requests
 * (LicenseUtil). Addresses are written as upper-case hex pairs joined by '-', for example
 * "00-1A-2B-3C-4D-5E".
 */
public class MacAddressUtil
{
    public static boolean isWindows()
    {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static HashSet<String> getWindowsMacAddresses() throws SocketException
    {
        return getMacAddresses();
    }

    public static HashSet<String> getUnixMacAddresses() throws SocketException
    {
        return getMacAddresses();
    }

    /**
     * Every interface that is not a loopback and has a hardware address; an empty set when there
     * is none.
     */
    private static HashSet<String> getMacAddresses() throws SocketException
    {
        HashSet<String> result = new HashSet<String>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces == null)
            return result;
        while (interfaces.hasMoreElements())
        {
            NetworkInterface ni = interfaces.nextElement();
            if (ni.isLoopback())
                continue;
            byte[] mac = ni.getHardwareAddress();
            if (mac == null || mac.length == 0)
                continue;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++)
            {
                if (i > 0)
                    sb.append('-');
                sb.append(String.format("%02X", mac[i] & 0xff));
            }
            result.add(sb.toString());
        }
        return result;
    }
}
