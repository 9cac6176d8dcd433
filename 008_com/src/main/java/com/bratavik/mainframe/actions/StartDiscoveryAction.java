package com.bratavik.mainframe.actions;

import com.bratavik.common.msp.Probe;
import com.bratavik.mainframe.msp.ClientProxy;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Starts a discovery without asking for the edit lock first, as the first start of the console
 * offers it: the options dialog, then the run in the discovery window. The work is
 * DiscoveryAction's.
 */
public class StartDiscoveryAction extends CallableSystemAction {

    public void startDiscovery(Probe probe) {
        DiscoveryAction.startDiscovery(probe);
    }

    @Override
    public void performAction() {
        startDiscovery(ClientProxy.getInstance().getProbe());
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(DiscoveryAction.class, "actions_discovery");
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }
}
