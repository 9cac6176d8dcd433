/*
 * A titled pane whose getTimeSeriesChartPane override places an OutputErrorChartPanel, built from
 * the given collector, in the BorderLayout center.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import java.awt.BorderLayout;

public class InterfaceChartPane extends AbstractTimeSeriesPane {

    public InterfaceChartPane(String title, InterfaceStatsCollector collector) {
        super(title, collector);
    }

    @Override
    protected void getTimeSeriesChartPane(InterfaceStatsCollector collector) {

        add(new OutputErrorChartPanel(getTitle(), collector), BorderLayout.CENTER);
    }

}
