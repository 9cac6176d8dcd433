/*
 * Shows per-sensor temperatures from the snapshot as a bar chart in a scroll pane, or a no-data
 * panel when the map is empty or reading it fails. The chart is kept in _ciscoTempeChart. refresh
 * swaps in a new dataset and a new renderer built from the latest readings, instead of replacing
 * the panel. When no chart was built, refresh does nothing.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.CelsiusLabelGenerator;
import com.fenbetix.app.mibbrowser.hostinfo.PaintBarRenderer;
import java.awt.Paint;
import java.io.Serializable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.DefaultCategoryDataset;

public class TemperaturePanel extends FramedPanel implements Serializable
{
    /**
     * Null until a non-empty temperature map has been charted.
     */
    private JFreeChart _ciscoTempeChart; 
    
	public TemperaturePanel(String title,DeviceSnapshot snapshot)
	{
		super(title);
		setContent(buildContent(snapshot));
	}
    
    /**
     * Build the temperature chart content.
     */
    public JComponent buildContent(DeviceSnapshot snapshot)
    {
    	JScrollPane scrollPane = null;
        try
        {
            Map temperature = snapshot.getTemperature();
    		// An empty map shows the no-data panel and leaves the chart field as it was.
    		if (temperature.size() > 0)
    		{
    			_ciscoTempeChart = UsageChartPanel.createTempeChart(temperature);
    			ChartPanel chartPanel = new ChartPanel(_ciscoTempeChart);
    			// Turns off mouse zooming on the chart.
    			chartPanel.setMouseZoomable(false);
    			scrollPane = new JScrollPane(chartPanel);
    		}
    		else
    		{
    			JPanel emptyPanel = CiscoSnapshotPanel.createNoDataPanel();
    			scrollPane = new JScrollPane(emptyPanel);
    		}
        } catch (Exception e)
        {
            e.printStackTrace();
			JPanel emptyPanel = CiscoSnapshotPanel.createNoDataPanel();
			scrollPane = new JScrollPane(emptyPanel);
        }
        // Both the chart branch and both no-data branches reach here, so the same styling applies
        // to every pane.
        scrollPane.getViewport().setOpaque(false); 
        scrollPane.setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
        return scrollPane;
    }
	
	/**
	 * Refresh temperature usage.
	 * @param snapshot
	 * @void
	 */
	public void refresh(DeviceSnapshot snapshot)
	{
        // Only buildContent creates the chart, so a panel that started with no data stays that way
        // across refreshes.
        if (_ciscoTempeChart != null)
        {
            try
            {
                Map temperature = snapshot.getTemperature(); 
                CategoryPlot plot = (CategoryPlot) _ciscoTempeChart.getPlot();
                plot.getDataset(); 
                // The dataset and the bar paints are built from the same map, so each bar's color
                // comes from the same reading as its value.
                DefaultCategoryDataset dataSet = UsageChartPanel.createDefaultDataset(temperature);
                plot.setDataset(dataSet); 
                Paint[] paintColor = UsageChartPanel.createPaint(temperature);
                // A fresh renderer is installed each time so the tooltips and Celsius labels refer
                // to the new dataset rather than the old one.
                PaintBarRenderer render = new PaintBarRenderer(paintColor);
    			render.setSeriesToolTipGenerator(0,new TemperatureToolTipGenerator(dataSet,temperature));
                render.setSeriesItemLabelGenerator(0,new CelsiusLabelGenerator(dataSet)); 
                render.setSeriesItemLabelsVisible(0, Boolean.TRUE); 
                // Caps each bar at 10% of the available width.
                render.setMaximumBarWidth(0.1);
                plot.setRenderer(render); 
                _ciscoTempeChart.fireChartChanged();
            }
            catch (Exception e){}
    	}
	}
}
