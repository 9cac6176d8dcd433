package com.bratavik.mainframe.graph;

import com.bratavik.common.util.callback.DefaultListener;
import com.bratavik.mainframe.AlarmViewController;

import java.util.List;

/**
 * Listener of the global callback client for the server's graph schedules
 * ("GraphScheduleCallback"): the port utilization alarms of the latest port schedule run go to
 * the alarm view of the graphs.
 */
public class GraphScheduleCallback extends DefaultListener {
    public static final GraphScheduleCallback INSTANCE = new GraphScheduleCallback();

    private GraphScheduleCallback() {
        super("GraphScheduleCallback");
    }

    public void updatePortUtilizationAlarms(List portUtilAlarms) {
        AlarmViewController.INSTANCE.updatePortUtilizationAlarms(portUtilAlarms);
    }
}
