package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.performance.TimebucketListDialog;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Dialog;

/**
 * Performance menu: opens the list of time buckets (the week ranges monitors and alarm mails
 * are active in), where they are added, changed and removed.
 */
public class TimebucketManagerAction extends BundleAction {

    @Override
    public void performAction() {
        // the list takes a dialog owner; opened from the menu it has none
        TimebucketListDialog dialog = new TimebucketListDialog((Dialog) null);
        dialog.pack();
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected String getNameKey() {
        return "actions_timebucket_manager";
    }
}
