/*
 * Turns a list of TimeSeriesItem entries into a time chart image for a report.
 * createTimeSeriesChart copies each item's time and value into one millisecond-based TimeSeries.
 * It pairs the series with a date axis and a value axis that names the unit, and draws it with a
 * Renderer that is handed the same series. getImage wraps the finished chart in a
 * CommonDrawableRenderer. The value format is a static field shared by every chart built.
 */
package com.bratavik.server.reportschedule;

import com.bratavik.common.util.CommonUtil;
import com.bratavik.common.util.ICommonBundle;

import java.awt.Color;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

import net.sf.jasperreports.engine.JRRenderable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class Graph implements Serializable {
	/**
	 * Caps value-axis numbers at three decimals, so 1.23456 is shown as 1.235.
	 */
	private static NumberFormat NUMBERFORMAT = NumberFormat.getNumberInstance();
    static {
    	NUMBERFORMAT.setMaximumFractionDigits(3);
    }
    public static JRRenderable getImage(ArrayList list, String unit) {
        JFreeChart chart = createTimeSeriesChart(list, unit);
        return new CommonDrawableRenderer(chart);
    }
    private static JFreeChart createTimeSeriesChart(ArrayList list, String unit) {
        DateAxis domainAxis = new DateAxis();
        domainAxis.setDateFormatOverride(CommonUtil.getDateFormat());
        domainAxis.setVerticalTickLabels(true);
        domainAxis.setTickLabelInsets(new RectangleInsets(20, 1, 1, 1));

        NumberAxis valueAxis = null;
        // With unit "ms" the axis label is ICommonBundle.VALUE followed by " ( ms )"; a null unit
        // leaves the bare label.
        if(unit!=null)
            valueAxis = new NumberAxis(ICommonBundle.VALUE + " ( "+unit+" )");
        else
            valueAxis = new NumberAxis(ICommonBundle.VALUE);
    	valueAxis.setNumberFormatOverride(NUMBERFORMAT);
    	TimeSeries series = new TimeSeries("time",Millisecond.class);
		// Items are added in list order, each under the time period it supplies.
		for (int i = 0, n = list.size(); i<n;i++) {
			TimeSeriesItem item=(TimeSeriesItem)list.get(i);
			series.add(item.getTime(), item.getValue());
		}        
        TimeSeriesCollection dataset = new TimeSeriesCollection(series);        
        XYItemRenderer renderer=new Renderer(series);
        XYPlot plot = new XYPlot(dataset, domainAxis,valueAxis, renderer);
        JFreeChart chart = new JFreeChart("", plot);
        chart.setBackgroundPaint(Color.white);
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        chart.setBorderPaint(Color.white);
        // Only one series is drawn, so the legend is removed.
        chart.removeLegend();
        return chart;
    }
}
