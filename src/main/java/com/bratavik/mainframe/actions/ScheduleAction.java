package com.bratavik.mainframe.actions;

/**
 * Report menu: the scheduled reports (add, pause and delete report schedules). This screen is part of the web console, which the action opens.
 */
public class ScheduleAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "action_scheduleReport";
    }
}
