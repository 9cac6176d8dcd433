package com.bratavik.mainframe.actions;

/**
 * Performance menu: the monitor groups. This screen is part of the web console, which the action opens.
 */
public class GroupManagerAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "actions_group_manager";
    }
}
