/*
 * Shows a device's memory utilization as a single usage chart, either a dial or a 3D pie depending
 * on the memory settings. The constructor reads the value from the snapshot and falls back to the
 * no-data panel on failure. The value is cached in _memoryUtilization and the chart holder in
 * _ciscoMemoryChart. reSetting uses them to redraw the dial bands or rebuild for a new chart type.
 * refresh pushes a new reading into the existing plot: a value dataset for the dial, or a
 * Used/Free split for the pie.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.ChartData;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;

public class MemoryUtilizationPanel extends FramedPanel implements Serializable
{
    /**
     * Null until buildContent succeeds; it stays null if the constructor fell back to the no-data
     * panel.
     */
    private UsageChartPanel _ciscoMemoryChart;
    /**
     * Treated as a percentage: the pie's free slice is 100 minus this value.
     */
    private double _memoryUtilization; 
    
    public MemoryUtilizationPanel(String title,DeviceSnapshot ds)
    {
        super(title);
        setContent(buildContent(ds));
    }
    
    public JComponent buildContent(DeviceSnapshot ds)
    {
        try
        {
            // If reading the value throws, the field keeps its prior value (0.0 at construction)
            // and the no-data panel is returned.
            _memoryUtilization = ds.getMemValStr(); 
            return buildContent(_memoryUtilization);
        }
        catch (Exception e)
        {
            return CiscoSnapshotPanel.buildNoDataPanel();
        }
    }
	/**
	 * Build the memory usage content.
	 * @param memoryUtilization
	 * @return JComponent    ---- return the created memory usage.
	 */
    public JComponent buildContent(double memoryUtilization)
	{
		ChartData parameter = CiscoSnapshotSettings.getMemorySettingData(); 
		String memory = MibBrowserUtil.getString("Memory"); 
		// Each call replaces the held chart, so later reSetting and refresh calls act on the one
		// just built.
		_ciscoMemoryChart = new UsageChartPanel(memory,memoryUtilization,parameter,""); 		
		JScrollPane scrollPane = new JScrollPane(_ciscoMemoryChart.getCpanel());
	    scrollPane.getViewport().setOpaque(false); 
	    scrollPane.setOpaque(false);
	    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
		return scrollPane;
	}
	
	/**
	 * Return the memory usage chart
	 * @return UsageChartPanel    ---- return the memory usage chart.
	 */
	public UsageChartPanel getCiscoMemoryChart()
	{
		return _ciscoMemoryChart;
	}
	
	/**
	 * Redraw the memeory chart when the settings of memory interval or 
	 * settings of chart type(dailed meter, pie chart) changed.
	 * @param parameter
	 * @param chartType
	 * @void
	 */
	public void reSetting(ChartData parameter,int chartType)
	{
		// The chart is never built when the no-data panel was shown; there is nothing to update.
		if (_ciscoMemoryChart == null)
			return;
		JFreeChart memoryChart = _ciscoMemoryChart.getCiscoChart(); 
		// Bands are redrawn only when both the passed chart type and the type in the settings are
		// 0, which means a dial.
		if (chartType == 0)
		{
			int defaultChartType = parameter.getChartType();
			// chart type 0 is the dial meter
			if (defaultChartType == 0)
			{
				// Bounds are parsed from strings with no guard; a non-numeric bound throws
				// NumberFormatException to the caller.
				double normalStart = Double.parseDouble(parameter
						.getNormalStart());
				double normalEnd = Double
						.parseDouble(parameter.getNormalEnd());
				double warnningStart = Double.parseDouble(parameter
						.getWarningStart());
				double warningEnd = Double.parseDouble(parameter
						.getWarningEnd());
				double criticalStart = Double.parseDouble(parameter
						.getCriticalStart());
				double criticalEnd = Double.parseDouble(parameter
						.getCriticalEnd());
				MeterPlot meterPlot = (MeterPlot) memoryChart.getPlot();
				// Clearing first keeps the old bands from stacking under the new ones.
				meterPlot.clearIntervals();
				// The dial runs from the normal start to the critical end, so bands 0–70, 70–90
				// and 90–100 give a 0–100 dial.
				meterPlot.setRange(new Range(normalStart, criticalEnd));
				meterPlot
						.addInterval(new MeterInterval(CiscoSnapshotSettings.NORMAL,
								new Range(normalStart, normalEnd), Color.GREEN,
								new BasicStroke(2.0f), null));
				meterPlot
						.addInterval(new MeterInterval(
								CiscoSnapshotSettings.WARNING, new Range(warnningStart,
										warningEnd), Color.YELLOW,
								new BasicStroke(2.0f), null));
				meterPlot.addInterval(new MeterInterval(
						CiscoSnapshotSettings.CRITICAL, new Range(criticalStart,
								criticalEnd), Color.RED,
						new BasicStroke(2.0f), null));
				memoryChart.fireChartChanged();
			}
		}

		// On a change of chart type, the content is rebuilt from the cached value; buildContent
		// takes the new type from the settings.
		if (chartType != parameter.getChartType())
		{
            setContent(buildContent(_memoryUtilization));
		}

	}
	
	/**
	 * Refresh memory information.
	 * @param snapshot
	 * @void
	 */
	public void refresh(DeviceSnapshot snapshot)
	{
        try
        {
            _memoryUtilization = snapshot.getMemValStr();
            // If no chart was ever built, this dereference throws NullPointerException, which the
            // catch below handles.
            JFreeChart memoryChart = _ciscoMemoryChart.getCiscoChart(); 
            // A settings type of 0 means a dial; any other type is cast to PiePlot3D, which relies
            // on the chart being a 3D pie.
            if (CiscoSnapshotSettings.getMemorySettingData().getChartType() == 0 )
            {
                MeterPlot meterPlot = (MeterPlot) memoryChart.getPlot();
                DefaultValueDataset ds = new DefaultValueDataset(_memoryUtilization);
                meterPlot.setDataset(ds);
            } else
            {
                PiePlot3D pie =  (PiePlot3D) memoryChart.getPlot();
                DefaultPieDataset dataset = new DefaultPieDataset(); 
                dataset.setValue(UsageChartPanel.USED,_memoryUtilization);
                // For example, a reading of 35 gives a Used slice of 35 and a Free slice of 65.
                dataset.setValue(UsageChartPanel.FREE,100 - _memoryUtilization);
                pie.setDataset(dataset);
            }
            memoryChart.fireChartChanged(); 

        }
        catch (Exception e)
        {
            e.printStackTrace(); 
            CiscoSnapshotPanel.buildNoDataPanel();
        }
	}
}
