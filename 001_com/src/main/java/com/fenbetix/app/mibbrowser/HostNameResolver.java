/*
 * Runs a single reverse lookup on its own thread. It resolves the IP of one DiscoveryLink to a
 * host name through DnsUtil and hands the name to the InterfaceTreeModel, keyed by the link's
 * physical address.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.DnsUtil;

public class HostNameResolver extends Thread
{
    private InterfaceTreeModel nameUpdater;
    private DiscoveryLink physEntry;

    public HostNameResolver(InterfaceTreeModel nameUpdater, DiscoveryLink physEntry)
    {
        this.nameUpdater = nameUpdater;
        this.physEntry = physEntry;
    }

    @Override
    public void run()
    {
        String ip = physEntry.getIP();
        String macAdr = physEntry.getPhysAddress();
        try
        {
            // If this lookup throws, updateName is skipped and the exception is swallowed below,
            // so the thread just ends.
            String hostName = DnsUtil.getHostName(ip);
            nameUpdater.updateName(macAdr, hostName);
        }
        catch (Exception ex)
        {
        }
    }
}
