package com.fenbetix.server;

import com.fenbetix.server.web.WebConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Which client addresses may reach the Enterprise server. The rules are the security settings of
 * web.properties: with localOnly only this machine's own addresses are let in; otherwise the
 * allowed-address list decides (an empty list lets every address in). Loopback is always allowed.
 */
public final class AccessControl
{
    final WebConfig config;

    public AccessControl(WebConfig config)
    {
        this.config = config;
    }

    public boolean isLocalOnly()
    {
        return config.isLocalOnly();
    }

    public boolean isAddressAllowed(InetAddress address)
    {
        if (address == null)
        {
            return false;
        }
        if (address.isLoopbackAddress())
        {
            return true;
        }
        if (isLocalOnly())
        {
            return isLocalAddress(address);
        }
        return config.getAllowedIpAddresses().allows(address);
    }

    // an address bound to one of this machine's interfaces
    private static boolean isLocalAddress(InetAddress address)
    {
        if (address.isAnyLocalAddress())
        {
            return true;
        }
        try
        {
            return NetworkInterface.getByInetAddress(address) != null;
        }
        catch (SocketException ex)
        {
            return false;
        }
    }
}
