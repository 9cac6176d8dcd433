package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: asks for a time range and loads the traps of that period from the server.
 */
public class DisplayHistoricalTrapsAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().showHistoricalTraps();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(DisplayHistoricalTrapsAction.class, "actions_display_historical_traps");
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
