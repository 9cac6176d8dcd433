package com.fenbetix.server.web;

import java.net.InetAddress;
import java.util.Comparator;

/**
 * Orders discovered devices by address, numerically (10.0.0.2 before 10.0.0.10).
 */
final class HostComparator implements Comparator<DeviceInfo>
{
    final NetworkDiagnostics diagnostics;

    HostComparator(NetworkDiagnostics diagnostics)
    {
        this.diagnostics = diagnostics;
    }

    @Override
    public int compare(DeviceInfo one, DeviceInfo two)
    {
        byte[] a = bytes(one.address);
        byte[] b = bytes(two.address);
        if (a == null || b == null || a.length != b.length)
        {
            return one.address.compareTo(two.address);
        }
        for (int i = 0; i < a.length; i++)
        {
            int diff = (a[i] & 0xFF) - (b[i] & 0xFF);
            if (diff != 0)
            {
                return diff;
            }
        }
        return 0;
    }

    private static byte[] bytes(String address)
    {
        try
        {
            return InetAddress.getByName(address).getAddress();
        }
        catch (Exception ex)
        {
            return null;
        }
    }
}
