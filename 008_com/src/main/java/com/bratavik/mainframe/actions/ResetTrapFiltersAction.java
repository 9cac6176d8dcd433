package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: clears the trap table's filter and shows every trap again.
 */
public class ResetTrapFiltersAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().resetFilters();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ResetTrapFiltersAction.class, "actions_reset_trap_filters");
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
