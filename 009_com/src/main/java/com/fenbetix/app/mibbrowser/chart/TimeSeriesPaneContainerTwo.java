/*
 * Container variant whose hook places an InputErrorSeriesUpdater, built from the container title
 * and collector, in the centre.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.BorderLayout;

public class TimeSeriesPaneContainerTwo extends TimeSeriesPaneContainer
{
	

	public TimeSeriesPaneContainerTwo(String title, ClientHandler collector)
	{
		super(title, collector);
	}

	@Override
	protected void getTimeSeriesChartPane(ClientHandler collector)
	{
		this.add(new InputErrorSeriesUpdater(getTitle(), collector), BorderLayout.CENTER);		
	}	
}
