package com.bratavik.mainframe.actions;

/**
 * Performance menu: the current values of all monitors at a glance. This screen is part of the web console, which the action opens.
 */
public class MonitorsSnapshotAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "actions_monitors_snapshot";
    }
}
