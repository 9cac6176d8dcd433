package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.ManageViewDialog;

/**
 * View management: opens the list of custom views, where views are added and deleted.
 */
public class ManageViewsAction extends BundleAction {

    @Override
    public void performAction() {
        ManageViewDialog dialog = new ManageViewDialog(Startup.getFrame(), getName(), true);
        dialog.pack();
        dialog.showCenterOnOwner();
    }

    @Override
    protected String getNameKey() {
        return "actions_manage_views";
    }
}
