/*
 * Container variant whose hook places a TimeSeriesPaneThree, built from the container title and
 * collector, in the centre.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.BorderLayout;

public class TimeSeriesPaneContainerThree extends TimeSeriesPaneContainer
{
	

	public TimeSeriesPaneContainerThree(String title, ClientHandler collector)
	{
		super(title, collector);
	}

	@Override
	protected void getTimeSeriesChartPane(ClientHandler collector)
	{
		this.add(new TimeSeriesPaneThree(getTitle(), collector), BorderLayout.CENTER);		
	}	
}
