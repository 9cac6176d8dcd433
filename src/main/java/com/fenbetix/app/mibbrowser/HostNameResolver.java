package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.DnsUtil;

/**
 * Background thread that resolves the forwarding entry's IP to a host name and passes it, keyed by
 * physical address, to the switch port model.
 */
public class HostNameResolver extends Thread
{
    private SwitchPortTreeModel _model;
    private ForwardingEntry _entry;

    public HostNameResolver(SwitchPortTreeModel model, ForwardingEntry entry)
    {
        _model = model;
        _entry = entry;
    }

    @Override
    public void run()
    {
        String ip = _entry.getIP();
        String physAddress = _entry.getPhysAddress();
        try
        {
            // If the lookup throws, updateName is skipped and the exception is dropped.
            String hostName = DnsUtil.getHostName(ip);
            _model.updateName(physAddress, hostName);
        }
        catch (Exception ex)
        {
        }
    }
}
