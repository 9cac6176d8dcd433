package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Trap receiver menu: asks the server to give the selected trap another severity.
 */
public class ChangeSeverityAction extends CallableSystemAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().changeSeverity();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ChangeSeverityAction.class, "actions_change_severity");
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
