/*
 * Error chart that uses the base panel's plotting and labelling unchanged, with no overrides.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

public class ErrorsChartPanel extends BaseTimeSeriesPanel {

    public ErrorsChartPanel(String title, InterfaceStatsCollector collector) {
        super(title, collector);
    }
}
