package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: pings the address the selected trap came from.
 */
public class PingTrapNodeAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().ping();
    }

    @Override
    protected String getNameKey() {
        return "actions_ping_trap_node";
    }
}
