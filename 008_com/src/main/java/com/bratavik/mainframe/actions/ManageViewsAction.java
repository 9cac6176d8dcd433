package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.ManageViewDialog;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * View management: opens the list of custom views, where views are added and deleted.
 */
public class ManageViewsAction extends CallableSystemAction {

    @Override
    public void performAction() {
        ManageViewDialog dialog = new ManageViewDialog(Startup.getFrame(), getName(), true);
        dialog.pack();
        dialog.showCenterOnOwner();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ManageViewsAction.class, "actions_manage_views");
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
