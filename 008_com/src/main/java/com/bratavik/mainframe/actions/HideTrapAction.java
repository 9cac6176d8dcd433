package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: removes the selected traps from this view only; the server keeps them.
 */
public class HideTrapAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().hideTrap();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(HideTrapAction.class, "actions_hide_trap");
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
