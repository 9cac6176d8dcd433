package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: clears the trap table's filter and shows every trap again.
 */
public class ResetTrapFiltersAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().resetFilters();
    }

    @Override
    protected String getNameKey() {
        return "actions_reset_trap_filters";
    }
}
