package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: after confirmation, removes the selected traps on the server.
 */
public class DeleteTrapAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().deleteTrap();
    }

    @Override
    protected String getNameKey() {
        return "actions_delete_trap";
    }
}
