package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.login.PermissionsDialog;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * User management: opens the editor of the role-by-module permissions.
 */
public class PermissionsAction extends CallableSystemAction {

    @Override
    public void performAction() {
        new PermissionsDialog().show();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(PermissionsAction.class, "actions_permissions");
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
