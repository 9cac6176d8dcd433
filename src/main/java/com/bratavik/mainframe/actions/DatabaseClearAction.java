package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.trapreceiver.DBClearDialog;
import com.bratavik.mainframe.util.SwingUtil;

/**
 * Global settings: opens the dialog for how many days of trap and performance data the database keeps.
 */
public class DatabaseClearAction extends BundleAction {

    @Override
    public void performAction() {
        DBClearDialog dialog = new DBClearDialog(Startup.getFrame(), true);
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected String getNameKey() {
        return "action_databaseClear";
    }
}
