/*
 * Container variant whose hook places a TimeSeriesPaneOne, built from the container title and
 * collector, in the centre.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.BorderLayout;

public class TimeSeriesPaneContainerOne extends TimeSeriesPaneContainer
{
	public TimeSeriesPaneContainerOne(String title, ClientHandler collector)
	{
		super(title, collector);
	}

	@Override
	protected void getTimeSeriesChartPane(ClientHandler collector)
	{
		this.add(new TimeSeriesPaneOne(getTitle(), collector), BorderLayout.CENTER);		
	}

	
}
