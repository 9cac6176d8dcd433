package com.fenbetix.app.mibbrowser;

//This thread resolves the host name of the entry's IP address
//and passes it to the target model so that it can update the node.
public class HostNameResolver extends Thread
{
    private AgentTreeModel target;
    private ForwardingEntry device;

    public HostNameResolver(AgentTreeModel target, ForwardingEntry device)
    {
        this.target = target;
        this.device = device;
    }

    @Override
    public void run()
    {
        // Both values are read once, when the thread starts.
        String ip = device.getIP();
        String physAddress = device.getPhysAddress();

        try
        {
            String name = com.fenbetix.util.DnsUtil.getHostName(ip);
            // The resolved name is matched to its node by physical address, not by IP.
            target.updateName(physAddress, name);
        }
        catch (Exception e) { }

    }

}
