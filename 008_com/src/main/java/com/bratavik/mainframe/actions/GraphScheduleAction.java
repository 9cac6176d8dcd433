package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.graph.GraphScheduleDialog;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Global settings: opens the ping schedule dialog (how often the graph's nodes are pinged).
 */
public class GraphScheduleAction extends CallableSystemAction {

    @Override
    public void performAction() {
        // the modal dialog shows itself from its constructor
        new GraphScheduleDialog();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(GraphScheduleAction.class, "action_graphSchedule");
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
