package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: after confirmation, empties the trap view; the server keeps the traps.
 */
public class DeleteAllTrapsAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().hideAll();
    }

    @Override
    protected String getNameKey() {
        return "actions_delete_all_traps";
    }
}
