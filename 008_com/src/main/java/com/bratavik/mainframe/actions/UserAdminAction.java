package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.UserAdminDialog;
import com.bratavik.mainframe.util.SwingUtil;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * User management: opens the user administration dialog (add, modify and delete users).
 */
public class UserAdminAction extends CallableSystemAction {

    @Override
    public void performAction() {
        UserAdminDialog dialog = new UserAdminDialog(Startup.getFrame());
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(UserAdminAction.class, "actions_user_admin");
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
