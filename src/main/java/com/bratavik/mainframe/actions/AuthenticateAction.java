package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.probe.AuthenticationDialog;

/**
 * MSP menu of a probe: opens the dialog with the credentials this probe uses to connect to its master.
 */
public class AuthenticateAction extends BundleAction {

    @Override
    public void performAction() {
        AuthenticationDialog dialog = new AuthenticationDialog(Startup.getFrame(), getName(), true, false);
        dialog.showCenterOnOwner();
    }

    @Override
    protected String getNameKey() {
        return "actions_authenticate";
    }
}
