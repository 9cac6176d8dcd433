package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: marks the selected traps as cleared.
 */
public class ClearSelectedTrapsAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().clearSelectedTraps();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ClearSelectedTrapsAction.class, "actions_clear_selected_traps");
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
