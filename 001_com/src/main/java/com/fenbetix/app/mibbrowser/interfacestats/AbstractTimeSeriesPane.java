package com.fenbetix.app.mibbrowser.interfacestats;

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

/**
 * Base for a panel that holds one interface chart pane. Each subclass adds its pane through the
 * hook called from this constructor.
 */
public abstract class AbstractTimeSeriesPane extends JPanel
{
	// time series chart panes
	private List _allTimeSeriesPanes = new ArrayList();

	private String _title;

	public AbstractTimeSeriesPane(String title, InterfaceStatsCollector collector)
	{
		super(new BorderLayout());
		_title = title;
		// the hook adds its pane before the scan below
		getTimeSeriesChartPane(collector);
		_allTimeSeriesPanes = getTimeSeriesChartPanes();
		setPreferredSize(new Dimension(350, 300));
	}

	protected abstract void getTimeSeriesChartPane(InterfaceStatsCollector collector);

	/**
	 * @return the first chart pane of this panel, in a list
	 */
	private List getTimeSeriesChartPanes()
	{
		List timeSeriesPanes = new ArrayList();
		int count = this.getComponentCount();
		for (int i = 0; i < count; i++)
		{
			Component component = this.getComponent(i);
			if (component instanceof BaseTimeSeriesPanel)
			{
				timeSeriesPanes.add(component);
				break;
			}
		}
		return timeSeriesPanes;
	}

	/**
	 * Adds a sample of one interface to the chart pane.
	 */
	public void updateTimeSeriesDataset(Integer ifIndex, Millisecond time, double value)
	{
		int count = this.getComponentCount();
		for (int i = 0; i < count; i++)
		{
			Component component = this.getComponent(i);
			if (component instanceof BaseTimeSeriesPanel)
			{
				((BaseTimeSeriesPanel) component).updateTimeSeriesDataset(ifIndex, time, value);
				break;
			}
		}
	}

	/**
	 * Clears every series of the chart pane.
	 */
	public void clearAllTimeSeries()
	{
		int count = this.getComponentCount();
		for (int i = 0; i < count; i++)
		{
			Component component = this.getComponent(i);
			if (component instanceof BaseTimeSeriesPanel)
			{
				XYPlot plot = (XYPlot) ((BaseTimeSeriesPanel) component).getChart().getPlot();
				TimeSeriesCollection timeCollection = (TimeSeriesCollection) plot.getDataset();
				int seriesCount = timeCollection.getSeriesCount();
				for (int j = 0; j < seriesCount; j++)
				{
					TimeSeries ts = timeCollection.getSeries(j);
					synchronized (ts)
					{
						ts.clear();
					}
				}
			}
		}
	}

	public List getAllTimeSeriesPanes()
	{
		return _allTimeSeriesPanes;
	}

	protected String getTitle()
	{
		return _title;
	}
}
