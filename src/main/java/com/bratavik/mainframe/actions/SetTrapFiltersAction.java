package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: opens the filter window of the trap table.
 */
public class SetTrapFiltersAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().createFilterFrame();
    }

    @Override
    protected String getNameKey() {
        return "actions_set_trap_filters";
    }
}
