package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: stops receiving live traps in this console, disconnecting the trap
 * receiver window from the servers and closing it. The trap receiver service keeps running.
 */
public class StopTrapReceiverAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame frame = TrapReceiverFrame.getInstance();
        if (frame.isConnected()) {
            frame.disconnect();
        }
        frame.close();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(StopTrapReceiverAction.class, "actions_stop_trapreceiver");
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
