package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.UserAdminDialog;
import com.bratavik.mainframe.util.SwingUtil;

/**
 * User management: opens the user administration dialog (add, modify and delete users).
 */
public class UserAdminAction extends BundleAction {

    @Override
    public void performAction() {
        UserAdminDialog dialog = new UserAdminDialog(Startup.getFrame());
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected String getNameKey() {
        return "actions_user_admin";
    }
}
