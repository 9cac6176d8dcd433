package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: removes the selected traps from this view only; the server keeps them.
 */
public class HideTrapAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().hideTrap();
    }

    @Override
    protected String getNameKey() {
        return "actions_hide_trap";
    }
}
