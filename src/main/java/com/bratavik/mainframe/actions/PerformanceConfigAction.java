package com.bratavik.mainframe.actions;

/**
 * Configure menu: the performance settings (user agent of HTTP monitors, record limits of protocol queries). This screen is part of the web console, which the action opens.
 */
public class PerformanceConfigAction extends WebConsoleAction {

    @Override
    protected String getNameKey() {
        return "action_performanceConfig";
    }
}
