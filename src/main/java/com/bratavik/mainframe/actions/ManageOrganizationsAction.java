package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.ManageOrganizationDialog;

/**
 * View management: opens the list of organizations, the groups of users and the views they are
 * granted.
 */
public class ManageOrganizationsAction extends BundleAction {

    @Override
    public void performAction() {
        ManageOrganizationDialog dialog = new ManageOrganizationDialog(Startup.getFrame(), getName(), true);
        dialog.showCenterOnOwner();
    }

    @Override
    protected String getNameKey() {
        return "actions_manage_organizations";
    }
}
