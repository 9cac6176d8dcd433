package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.trapreceiver.DBClearDialog;
import com.bratavik.mainframe.util.SwingUtil;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Global settings: opens the dialog for how many days of trap and performance data the database keeps.
 */
public class DatabaseClearAction extends CallableSystemAction {

    @Override
    public void performAction() {
        DBClearDialog dialog = new DBClearDialog(Startup.getFrame(), true);
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(DatabaseClearAction.class, "action_databaseClear");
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
