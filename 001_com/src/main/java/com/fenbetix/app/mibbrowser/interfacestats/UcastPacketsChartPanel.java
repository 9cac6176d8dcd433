/*
 * Unicast packet chart that relies entirely on the inherited base panel behaviour.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

public class UcastPacketsChartPanel extends BaseTimeSeriesPanel {

    public UcastPacketsChartPanel(String title, InterfaceStatsCollector collector) {
        super(title, collector);
    }
}
