package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.login.PermissionsDialog;

/**
 * User management: opens the editor of the role-by-module permissions.
 */
public class PermissionsAction extends BundleAction {

    @Override
    public void performAction() {
        new PermissionsDialog().show();
    }

    @Override
    protected String getNameKey() {
        return "actions_permissions";
    }
}
