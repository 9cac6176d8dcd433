package com.bratavik.mainframe.actions;

/**
 * Performance menu: the remote hosts the protocol monitors query. This screen is part of the web console, which the action opens.
 */
public class HostManagerAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "actions_host_manager";
    }
}
