package com.bratavik.mainframe.actions;

/**
 * Performance menu: adds a performance monitor through the monitor wizards. This screen is part of the web console, which the action opens.
 */
public class AddMonitorAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "actions_add_monitor";
    }
}
