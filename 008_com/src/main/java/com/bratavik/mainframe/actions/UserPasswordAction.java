package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.UserPasswordDialog;
import com.bratavik.mainframe.util.SwingUtil;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * User management: lets the logged-in user change their own password.
 */
public class UserPasswordAction extends CallableSystemAction {

    @Override
    public void performAction() {
        UserPasswordDialog dialog = new UserPasswordDialog(Startup.getFrame());
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(UserPasswordAction.class, "actions_user_password");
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
