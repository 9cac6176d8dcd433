package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: pings the address the selected trap came from.
 */
public class PingTrapNodeAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().ping();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(PingTrapNodeAction.class, "actions_ping_trap_node");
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
