/*
 * Base for a panel that hosts one time-series chart pane, chosen by a subclass hook that runs
 * during construction. The constructor stores the title, lets the subclass add its pane, then
 * scans the children and records the first TimeSeriesChartPane it finds. Updates go to that first
 * chart pane, while clearing walks every chart pane child and empties all of its series, locking
 * each series as it does so.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public abstract class TimeSeriesPaneContainer extends JPanel
{
	// time series chart panes
	private List _allTimeSeriesPanes = new ArrayList();
	
	/**
	 * This is set before the subclass hook runs, so overrides can read it through getTitle.
	 */
	private String _title;
	
	/**
	 * The order matters: the title must exist before the hook, and the hook must add its pane
	 * before the scan that fills the pane list.
	 */
	public TimeSeriesPaneContainer(String title, ClientHandler collector)
	{
		super(new BorderLayout());
		_title = title;
		getTimeSeriesChartPane(collector);		
		_allTimeSeriesPanes = getTimeSeriesChartPanes();
		setPreferredSize(new Dimension(350, 300));
	}
	
	/**
	 * The hook runs inside the base constructor, before any subclass field initialisers, so
	 * implementations should only use the collector and getTitle; it is expected to add a
	 * TimeSeriesChartPane as a child.
	 */
	protected abstract void getTimeSeriesChartPane(ClientHandler collector);

	/**
	 * time series chart panes
	 */
	private List getTimeSeriesChartPanes()
	{
		List timeSeriesPanes = new ArrayList();
		int count = this.getComponentCount();
		for(int i =0; i < count; i++)
		{
			Component component = this.getComponent(i);
			if(component instanceof TimeSeriesChartPane)
			{
				timeSeriesPanes.add(component);
				// only the first chart pane is taken
				break;
			}								
		}		
		return timeSeriesPanes;		
	}
	
	/**
	 * update time series data set
	 * @param ifIndex
	 * @param time
	 * @param value
	 */
	public void updateTimeSeriesDataset(Integer ifIndex, Millisecond time, double value)
	{
		// If no child is a TimeSeriesChartPane, the value is silently dropped.
		int count = this.getComponentCount();
		for(int i =0; i < count; i++)
		{
			Component component = this.getComponent(i);
			if(component instanceof TimeSeriesChartPane)
			{
				TimeSeriesChartPane deltaPane = (TimeSeriesChartPane) component;
				deltaPane.updateTimeSeriesDataset(ifIndex, time, value);
				// only the first chart pane is updated
				break;
			}								
		}		
	}

	/**
	 * clear all time series
	 */
	public void clearAllTimeSeries()
	 {
		// Unlike the update method, this loop does not stop after the first match, so it clears
		// every chart pane child.
		int count = this.getComponentCount();
		for(int i =0; i < count; i++)
		{
			Component component = this.getComponent(i);
			if(component instanceof TimeSeriesChartPane)
			{
				TimeSeriesChartPane timeSeriesPane = (TimeSeriesChartPane)component;
				XYPlot plot = (XYPlot) timeSeriesPane.getChart().getPlot();
				TimeSeriesCollection timeCollection = (TimeSeriesCollection) plot.getDataset();
				// The clear assumes the plot is an XYPlot over a TimeSeriesCollection; any other
				// dataset type fails the cast.
				int seriesCount = timeCollection.getSeriesCount();
				for(int j = 0; j < seriesCount; j++)
				{		
					TimeSeries ts = timeCollection.getSeries(j);
					// Each series is cleared while holding its own monitor, so code that
					// synchronizes on the same series object cannot interleave with the clear.
					synchronized (ts) {
						ts.clear();   
					}									
				}
			}								
		}		
	 }

	/**
	 * get time series chart panes
	 */
	public List getAllTimeSeriesPanes()
	{
		// The list holds at most one pane, filled once at construction, and it is not rebuilt if
		// children change later.
		return _allTimeSeriesPanes;
	}

	protected String getTitle()
	{
		return _title;
	}
	
	
}
