/*
 * Builds JFreeChart charts for the snapshot views: an instance wraps either a meter chart or a 3D
 * pie chart of one percentage in a bordered ChartPanel. Static helpers build a temperature bar
 * chart from a map of sensor names to string arrays. The meter path reads threshold bounds from
 * ChartData. The temperature path runs createDefaultDataset and createPaint over the same map, so
 * bar values and bar colours come out in the map's key order. The last meter or pie chart built is
 * kept in _chart and returned by getCiscoChart.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.CelsiusLabelGenerator;
import com.fenbetix.app.mibbrowser.hostinfo.PaintBarRenderer;
import com.fenbetix.app.mibbrowser.hostinfo.ChartData;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;

/**
 * Panel showing a usage percentage. Depending on the chart type of the threshold
 * settings, it shows a meter chart or a 3D pie chart.
 */
public class UsageChartPanel extends JPanel implements Serializable
{
    /** Defines label font */
    public static final Font LABELFont = new Font("SansSerif", Font.BOLD, 10);
    public static final String LAST_1MIN = MibBrowserUtil.getString("Last 1 minute");
    public static final String LAST_5MIN = MibBrowserUtil.getString("Last 5 minutes");
    public static final String CELSIUS = MibBrowserUtil.getString("Celsius");
    public static final String FAHRENHEIT = MibBrowserUtil.getString("Fahrenheit");
  

    /**
     * These strings are the pie section keys, so they also appear as the legend entries.
     */
    public static final String USED = MibBrowserUtil.getString("used");
    public static final String FREE  = MibBrowserUtil.getString("free");

    /**
     * Bar colours for the temperature chart, chosen per sensor state in createPaint.
     */
    public static final Color NORMAL_COLOR = Color.GREEN;
    public static final Color WARNING_COLOR = Color.ORANGE;
    public static final Color CRITICAL_COLOR = Color.RED;

    private ChartPanel _cpanel;
    private JFreeChart _chart;
    /**
     * The {2} pattern labels each section with its percentage of the pie total.
     */
    static StandardPieSectionLabelGenerator STANDARD_PIE_ITEM_LABEL =
    	    new StandardPieSectionLabelGenerator("{2}");

    /**
     * Constructor
     * @param borderTitle title of the border
     * @param value percent value
     * @param settings threshold settings; chart type 0 shows a meter chart, others a pie chart
     * @param title chart title
     */
    public UsageChartPanel(String borderTitle, double value, ChartData settings, String title)
    {
        super();
        // A meter chart is used only when FramedPanel.getState() is non-null and the chart type is
        // 0; every other case draws the pie.
        if(FramedPanel.getState()!=null && settings.getChartType() == 0){
        	_cpanel = new ChartPanel(createMeterChart(value, settings, title));
        }
        else{
        	_cpanel = new ChartPanel(createPieChart(value, title));
        }
      
        // The ChartPanel is not added to this panel here; it is reached through getCpanel.
        _cpanel.setPreferredSize(new Dimension(300, 200));
        _cpanel.setBorder(StorageInfoPanel.createLoweredBevelTitleBorder(borderTitle));
        _cpanel.setBackground(Color.white);
    }

    /**
     * Constructor
     */
    public UsageChartPanel()
    {

    }

    /**
     * Creates the meter chart
     * @param value utilization value
     * @param settings threshold settings
     * @param title title
     * @return the meter chart
     */
    public JFreeChart createMeterChart(double value, ChartData settings, String title)
    {
        String unit = "%";
        // Each threshold bound is a string parsed here, so a non-numeric or null setting makes
        // this method throw before any plot is built.
        double nb = Double.parseDouble(settings.getNormalStart());
        double ne = Double.parseDouble(settings.getNormalEnd());
        double wb = Double.parseDouble(settings.getWarningStart());
        double we = Double.parseDouble(settings.getWarningEnd());
        double cb = Double.parseDouble(settings.getCriticalStart());
        double ce = Double.parseDouble(settings.getCriticalEnd());
		DefaultValueDataset data = new DefaultValueDataset(value);
        MeterPlot plot=new MeterPlot(data);
        plot.setValueFont(StorageInfoPanel.TITLE_FONT);
        plot.setUnits(unit);
        // The dial spans from the normal start to the critical end; with normal 0 to 60, warning
        // 60 to 80 and critical 80 to 100 it runs 0 to 100 with three coloured bands.
        plot.setRange(new Range(nb, ce));
        plot.addInterval(new MeterInterval(CiscoSnapshotSettings.NORMAL, new Range(nb, ne), Color.GREEN , new BasicStroke(2.0F), null));
        plot.addInterval(new MeterInterval(CiscoSnapshotSettings.WARNING, new Range(wb, we), Color.YELLOW, new BasicStroke(2.0F), null));
        plot.addInterval(new MeterInterval(CiscoSnapshotSettings.CRITICAL, new Range(cb, ce), Color.RED, new BasicStroke(2.0F), null));
        plot.setNeedlePaint(Color.WHITE);
        plot.setTickLabelFont(LABELFont);
        plot.setTickLabelPaint(Color.RED);
        _chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        _chart.setBackgroundPaint(Color.white);
        return _chart;
    }

    /**
     * Creates the pie chart
     * @param value utilization value
     * @param title title
     * @return the pie chart
     */
    public JFreeChart createPieChart(double value, String title)
    {
        DefaultPieDataset data = new DefaultPieDataset();
        data.setValue(USED,  value);
        // The free share is the remainder to 100, e.g. a value of 35 gives sections of 35 used and
        // 65 free.
        data.setValue(FREE, 100 - value);
        _chart = ChartFactory.createPieChart3D(title,data,true,false,false);
        PiePlot3D plot = (PiePlot3D)_chart.getPlot();
        _chart.setBackgroundPaint(Color.white);
        _chart.setBorderVisible(false);
        plot.setDepthFactor(0.3);
        plot.setStartAngle(290D);
        // Section 0 is the used slice and section 1 the free slice, following the order the keys
        // were added.
        plot.setSectionPaint(0, Color.blue);
        plot.setSectionPaint(1, Color.yellow);
        plot.setSectionPaint(2, Color.red);
        plot.setSectionOutlinePaint(Color.yellow);

	    plot.setBackgroundPaint(java.awt.Color.white);
        plot.setLabelShadowPaint(Color.white);
        plot.setLabelGap(0.01);
	    plot.setLabelOutlinePaint(java.awt.Color.white);
	    plot.setLabelBackgroundPaint(java.awt.Color.white);
        plot.setLabelGenerator(STANDARD_PIE_ITEM_LABEL);
        plot.setLegendLabelGenerator(StorageInfoPanel.PERCENT_STANDARD_PIE_ITEM_LABEL);
	    plot.setLabelFont(StorageInfoPanel.TITLE_FONT);
	    plot.setForegroundAlpha(0.5f);
        return _chart;
    }



    /**
     * Creates JFreeChart for Temperature.
     * @return JFreeChart
     */
    public static JFreeChart createTempeChart(Map data)
    {    	
        // Categories are the map's sensor names in key order, all in one series with an empty row
        // key.
        DefaultCategoryDataset categorydataset = createDefaultDataset(data);
        JFreeChart jfreechart = ChartFactory.createBarChart(
    	        MibBrowserUtil.getString("Temperature"),
    	        "",
    	        CELSIUS,
    	        categorydataset,
    	        PlotOrientation.VERTICAL,
    	        false, true, false);
	    jfreechart.setBackgroundPaint(Color.white);
        CategoryPlot categoryplot = jfreechart.getCategoryPlot();

        final NumberAxis rangeAxis = (NumberAxis) categoryplot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Adds 15% headroom above the tallest bar, where its item label is drawn.
        rangeAxis.setUpperMargin(0.15);

        PaintBarRenderer barrenderer = new PaintBarRenderer(createPaint(data));
        // Tooltip and item-label generators are set for series 0 only, which is the single series
        // createDefaultDataset builds.
        barrenderer.setSeriesToolTipGenerator(0, 
        		new TemperatureToolTipGenerator(categorydataset, data));
        barrenderer.setSeriesItemLabelGenerator(0, 
        		new CelsiusLabelGenerator(categorydataset));
        barrenderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
        barrenderer.setMaximumBarWidth(0.1);
        categoryplot.setRenderer(barrenderer);

	    ValueAxis valueaxis = new NumberAxis(FAHRENHEIT);
	    // The Fahrenheit axis copies the Celsius axis bounds as they stand now, converted through
	    // convertToFahrenheit. It is fixed to that range with auto-ranging off, so it does not
	    // follow later changes to the Celsius axis.
	    Range rangeCurrent = categoryplot.getRangeAxis(0).getRange();
	    double lb = rangeCurrent.getLowerBound();
	    double ub = rangeCurrent.getUpperBound();
	    double lbnew = CiscoSnapshotSettings.convertToFahrenheit(lb);
	    double ubnew = CiscoSnapshotSettings.convertToFahrenheit(ub);
	    valueaxis.setRange(new Range(lbnew, ubnew), true, true);
	    categoryplot.setRangeAxis(1, valueaxis);
        categoryplot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
        return jfreechart;
    }
    
    /**
     * Creates default dataset.
     * @return DefaultCategoryDataset
     */
    public static DefaultCategoryDataset createDefaultDataset(Map data)
    {
        Logger2[] panelState = FramedPanel.getState();
        DefaultCategoryDataset defaultcategorydataset = new DefaultCategoryDataset();
    	Iterator it = data.keySet().iterator();
    	while(it.hasNext())
    	{
    		String name = it.next().toString();
    		// Each map value must be a String array whose element 0 is the reading in Celsius; a
    		// missing element or unparseable text makes this method throw.
    		String[] values = (String[])data.get(name);
    		if(panelState == null)return defaultcategorydataset;
        	defaultcategorydataset.addValue(Double.parseDouble(values[0]), "", name);
    	}

    	return defaultcategorydataset;
    }
    
    /**
     * Returns one colour per map entry, in the same key order createDefaultDataset uses. Each
     * bar's colour therefore lines up with its category as long as the map is not changed between
     * the two calls.
     */
    public static Paint[] createPaint(Map data)
    {
    	int len = data.size();
    	Logger2[] panelState = FramedPanel.getState();
    	Paint[] paints = new Paint[len];
    	Set sensorNames = data.keySet();
    	int i = 0;
    	for(Object name: sensorNames)
    	{
    		String[] values = (String[])data.get(name.toString());
    		String state = values[1];
    		// Element 1 holds the sensor state: "0" or "1" gives green, "2" orange, and any other
    		// text red; e.g. states 1, 2 and 5 give green, orange and red bars.
    		if(panelState != null && (state.equals("1") || state.equals("0")))
    		{
    			paints[i] = NORMAL_COLOR;
    		}
    		else if(panelState != null && state.equals("2"))
    		{
    			paints[i] = WARNING_COLOR;
    		}
    		else
    		{
    			paints[i] = CRITICAL_COLOR;
    		}
    		i++;
    		if(panelState == null)break;
    	}
    	return paints;
    }

    /**
     * Returns the cpanel.
     * @return ChartPanel
     */
    public ChartPanel getCpanel() {
        return _cpanel;
    }
    
    /**
     * Returns the chart last built by createMeterChart or createPieChart, or null after the
     * no-argument constructor until one of them runs; createTempeChart does not set it.
     */
    public JFreeChart getCiscoChart()
    {
    	return _chart;
    }


}
