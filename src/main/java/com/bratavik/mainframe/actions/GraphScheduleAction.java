package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.graph.GraphScheduleDialog;

/**
 * Global settings: opens the ping schedule dialog (how often the graph's nodes are pinged).
 */
public class GraphScheduleAction extends BundleAction {

    @Override
    public void performAction() {
        // the modal dialog shows itself from its constructor
        new GraphScheduleDialog();
    }

    @Override
    protected String getNameKey() {
        return "action_graphSchedule";
    }
}
