/*
 * Builds report images from a list of TimeSeriesItem entries: a 3D pie chart counting items that
 * are normal, alarming or unavailable, and a two-colour percentage bar. getImage counts the items
 * in three separate passes and puts the counts into a dataset. It then styles a JFreeChart pie
 * around that dataset and wraps the chart in a CommonDrawableRenderer for JasperReports.
 * getRectangle turns a percent string into a RectangleRenderer. Every method is static and no
 * state is kept between calls.
 */
package com.bratavik.server.reportschedule;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRRenderable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class  Chart implements Serializable{
	public static JRRenderable getRectangle(String per){
		// Expects a numeric percent string, so "25" becomes 0.25; a null or non-numeric string
		// makes Double.parseDouble throw.
		return new RectangleRenderer(Double.parseDouble(per)/100);
	}
    public static JRRenderable getImage(ArrayList list) {
        JFreeChart chart = createPieChart(list);
        return new CommonDrawableRenderer(chart);
    }
    private static PieDataset createDataset(ArrayList list) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        // Insertion order gives GOOD index 0, ALARM 1 and NOTAVAILABLE 2, and the section colours
        // set in createPieChart rely on those indexes.
        dataset.setValue(ReportBundle.GOOD, new Double(countNormal(list)));
        dataset.setValue(ReportBundle.ALARM, new Double(countNoResponseOrAlarm(list)));
        dataset.setValue(ReportBundle.NOTAVAILABLE, new Double(countUnavailable(list)));
        return dataset;
    }
    private static int countUnavailable(List list) {
    	int count=0;
		for (int i = 0, n = list.size(); i<n;i++) {
			TimeSeriesItem item=(TimeSeriesItem)list.get(i);
			if(item.getValue().isUnavailable())
				count++;
		}
		return count;
	}
    private static int countNormal(List list) {
    	int count=0;
		for (int i = 0, n = list.size(); i<n;i++) {
			TimeSeriesItem item=(TimeSeriesItem)list.get(i);
			if(item.getValue().isNormal())
				count++;
		}
		return count;
	}
	private static int countNoResponseOrAlarm(List list) {
		int count=0;
		for (int i = 0, n = list.size(); i<n;i++) {
			TimeSeriesItem item=(TimeSeriesItem)list.get(i);
			// No-response items are merged into the alarm slice, so 3 normal, 1 alarm and 1
			// no-response item give slices of 3, 2 and 0.
			if(item.getValue().isNoResponse() ||item.getValue().isAlarm())
				count++;
		}
		return count;
	}
	private static JFreeChart createPieChart(ArrayList list){
    	JFreeChart chart = ChartFactory.createPieChart3D("", createDataset(list), true, false, false);
    	PiePlot3D plot = (PiePlot3D) chart.getPlot();
    	chart.setBackgroundPaint(Color.white);
    	chart.setBorderVisible(false);
    	plot.setDepthFactor(0.6);
    	plot.setStartAngle(290);
    	plot.setSectionPaint(0, Color.green);
    	plot.setSectionPaint(1, Color.red);
    	plot.setSectionPaint(2, Color.blue);
    	plot.setSectionOutlinePaint(Color.yellow); 
    	plot.setBackgroundPaint(Color.white);    	
    	plot.setLabelShadowPaint(Color.white);
    	plot.setLabelGap(0.01);
    	plot.setLabelOutlinePaint(Color.white);
    	plot.setLabelBackgroundPaint(Color.white);  
    	// Removes labels from the slices themselves, so counts and percentages appear only in the
    	// legend through the generator set below.
    	plot.setLabelGenerator(null);    	
    	// Legend text is key, count and percentage, for example GOOD 3 (60%) when 3 of 5 items are
    	// normal.
    	StandardPieSectionLabelGenerator standard=new StandardPieSectionLabelGenerator("{0} {1} ({2})");
    	standard.getPercentFormat().setMaximumFractionDigits(2);
    	plot.setLegendLabelGenerator(standard);    	
    	plot.setLegendItemShape(new Rectangle2D.Double(-4.0, 4.0, 8.0, 8.0));
    	plot.setForegroundAlpha(0.5f);
    	return chart;
    }
}
