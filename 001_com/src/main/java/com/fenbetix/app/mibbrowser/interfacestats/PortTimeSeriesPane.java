/*
 * Time-series pane whose chart hook builds an ErrorsChartPanel from the pane's title and the given
 * collector, and adds it with the BorderLayout.CENTER constraint.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import java.awt.BorderLayout;

public class PortTimeSeriesPane  extends AbstractTimeSeriesPane
{

    public PortTimeSeriesPane(String titles,
        InterfaceStatsCollector dataProvider)
    {
        super(titles, dataProvider);
    }
   
    @Override
    protected void  getTimeSeriesChartPane(InterfaceStatsCollector dataProvider)
    {
        ErrorsChartPanel result = new ErrorsChartPanel(getTitle(), dataProvider);
        this.add(result, BorderLayout.CENTER);
        
    }   
}
