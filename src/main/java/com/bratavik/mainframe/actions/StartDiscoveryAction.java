package com.bratavik.mainframe.actions;

import com.bratavik.common.msp.Probe;
import com.bratavik.mainframe.msp.ClientProxy;

/**
 * Starts a discovery without asking for the edit lock first, as the first start of the console
 * offers it: the options dialog, then the run in the discovery window. The work is
 * DiscoveryAction's.
 */
public class StartDiscoveryAction extends BundleAction {

    public void startDiscovery(Probe probe) {
        DiscoveryAction.startDiscovery(probe);
    }

    @Override
    public void performAction() {
        startDiscovery(ClientProxy.getInstance().getProbe());
    }

    @Override
    protected String getNameKey() {
        return "actions_discovery";
    }
}
