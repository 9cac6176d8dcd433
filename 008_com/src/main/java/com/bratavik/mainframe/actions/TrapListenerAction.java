package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: opens the trap receiver window and connects it to the servers' trap
 * callbacks, so live traps show up in it.
 */
public class TrapListenerAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame frame = TrapReceiverFrame.getInstance();
        frame.connect();
        frame.open();
        frame.requestActive();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(TrapListenerAction.class, "actions_start_trapreceiver");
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
