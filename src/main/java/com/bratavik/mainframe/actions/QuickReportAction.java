package com.bratavik.mainframe.actions;

/**
 * Report menu: builds a report on the spot. This screen is part of the web console, which the action opens.
 */
public class QuickReportAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "action_quickReport";
    }
}
