package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.UserPasswordDialog;
import com.bratavik.mainframe.util.SwingUtil;

/**
 * User management: lets the logged-in user change their own password.
 */
public class UserPasswordAction extends BundleAction {

    @Override
    public void performAction() {
        UserPasswordDialog dialog = new UserPasswordDialog(Startup.getFrame());
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected String getNameKey() {
        return "actions_user_password";
    }
}
