package com.bratavik.mainframe.actions;

import org.openide.nodes.Node;

/**
 * Explorer tree popup: opens a telnet session to the selected device in a terminal window.
 * Enabled for the same nodes as ShowPingNodeDialogAction.
 */
public class ShowTelnetDialogAction extends ShowPingNodeDialogAction
{
    protected void performAction(Node[] activeNodes)
    {
        if (activeNodes == null || activeNodes.length <= 0 || activeNodes[0] == null)
        {
            return;
        }
        new TelnetNodeAction(ShowTraceNodeDialogAction.nodeAddress(activeNodes[0])).actionPerformed(null);
    }

    public String getName()
    {
        return "Telnet";
    }
}
