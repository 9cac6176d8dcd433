package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: traces the route to the address the selected trap came from.
 */
public class TraceRouteTrapNodeAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().traceRoute();
    }

    @Override
    protected String getNameKey() {
        return "actions_traceroute_trap_node";
    }
}
