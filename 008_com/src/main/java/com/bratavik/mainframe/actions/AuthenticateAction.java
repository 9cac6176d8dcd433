package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.probe.AuthenticationDialog;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * MSP menu of a probe: opens the dialog with the credentials this probe uses to connect to its master.
 */
public class AuthenticateAction extends CallableSystemAction {

    @Override
    public void performAction() {
        AuthenticationDialog dialog = new AuthenticationDialog(Startup.getFrame(), getName(), true, false);
        dialog.showCenterOnOwner();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(AuthenticateAction.class, "actions_authenticate");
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
