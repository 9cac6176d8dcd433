package com.bratavik.mainframe.actions;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**
 * Explorer tree popup: opens the SSH login and terminal dialog for the selected device. Enabled
 * for the same nodes as ShowPingNodeDialogAction.
 */
public class ShowSSHNodeDialogAction extends ShowPingNodeDialogAction
{
    protected void performAction(Node[] activeNodes)
    {
        if (activeNodes == null || activeNodes.length <= 0 || activeNodes[0] == null)
        {
            return;
        }
        SSHAction.performAction(NbBundle.getMessage(SSHAction.class, "actions_ssh_login"),
                ShowTraceNodeDialogAction.nodeAddress(activeNodes[0]));
    }

    public String getName()
    {
        return NbBundle.getMessage(SSHAction.class, "actions_ssh");
    }
}
