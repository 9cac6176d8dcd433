/*
 * Octet chart that adds nothing to the base panel's time-series behaviour.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

public class OctetsChartPanel extends BaseTimeSeriesPanel {

    public OctetsChartPanel(String title, InterfaceStatsCollector collector) {
        super(title, collector);
    }
}
