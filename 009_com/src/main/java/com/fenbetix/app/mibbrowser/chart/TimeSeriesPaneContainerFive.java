/*
 * Container variant whose hook places a TimeSeriesPaneFive, built from the container title and
 * collector, in the centre.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.BorderLayout;

public class TimeSeriesPaneContainerFive extends TimeSeriesPaneContainer
{
	public TimeSeriesPaneContainerFive(String title, ClientHandler collector)
	{
		super(title, collector);
	}

	@Override
	protected void getTimeSeriesChartPane(ClientHandler collector)
	{
		this.add(new TimeSeriesPaneFive(getTitle(), collector), BorderLayout.CENTER);		
	}	
}
