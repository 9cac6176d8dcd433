package com.bratavik.mainframe.actions;

/**
 * Performance menu: the list of performance monitors (view, modify, delete). This screen is part of the web console, which the action opens.
 */
public class ManageMonitorAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "actions_manage_monitor";
    }
}
