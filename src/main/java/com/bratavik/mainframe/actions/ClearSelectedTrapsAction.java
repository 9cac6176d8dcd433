package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: marks the selected traps as cleared.
 */
public class ClearSelectedTrapsAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().clearSelectedTraps();
    }

    @Override
    protected String getNameKey() {
        return "actions_clear_selected_traps";
    }
}
