package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.ManageOrganizationDialog;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * View management: opens the list of organizations, the groups of users and the views they are
 * granted.
 */
public class ManageOrganizationsAction extends CallableSystemAction {

    @Override
    public void performAction() {
        ManageOrganizationDialog dialog = new ManageOrganizationDialog(Startup.getFrame(), getName(), true);
        dialog.showCenterOnOwner();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ManageOrganizationsAction.class, "actions_manage_organizations");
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
