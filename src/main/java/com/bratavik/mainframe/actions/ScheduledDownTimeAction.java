package com.bratavik.mainframe.actions;

/**
 * Performance menu: the scheduled down times during which monitors raise no alarms. This screen is part of the web console, which the action opens.
 */
public class ScheduledDownTimeAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "actions_scheduled_downtime";
    }
}
