/*
 * Builds JFreeChart charts for usage and temperature readings. The constructor picks a meter or a
 * 3D pie chart from the ChartSettings and wraps it in a 300x200 ChartPanel with a lowered-bevel
 * title border; getCpanel returns that panel. Both instance chart methods store into _chart, so
 * getCiscoChart returns whichever chart this instance built last. The static createTempeChart
 * builds a bar chart from a sensor map whose values are String arrays holding the temperature at
 * index 0 and a level at index 1. createDefaultDataset and createPaint both walk that map's key
 * set, so the i-th paint lines up with the i-th sensor added to the dataset.
 */
package com.fenbetix.app.mibbrowser.dialogs;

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

public class UsageChartPanel extends JPanel implements Serializable {

    /**
     * Bold 10pt font used for the meter's tick labels.
     */
    public static final Font LABELFont = new Font("SansSerif", Font.BOLD, 10);
    public static final String LAST_1MIN = MibBrowserUtil.getString("Last 1 minute");
    public static final String LAST_5MIN = MibBrowserUtil.getString("Last 5 minutes");
    public static final String CELSIUS = MibBrowserUtil.getString("Celsius");
    public static final String FAHRENHEIT = MibBrowserUtil.getString("Fahrenheit");

    public static final String USED = MibBrowserUtil.getString("used");
    public static final String FREE = MibBrowserUtil.getString("free");

    /**
     * createPaint assigns these colors to the temperature bars by sensor level.
     */
    public static final Color NORMAL_COLOR = Color.GREEN;
    public static final Color WARNING_COLOR = Color.ORANGE;
    public static final Color CRITICAL_COLOR = Color.RED;
    private ChartPanel _cpanel;
    private JFreeChart _chart;

    /**
     * title becomes the border caption of the chart panel, and ciscoMeter becomes the chart's own
     * title.
     */
    public UsageChartPanel(String title, double value, ChartSettings cs, String ciscoMeter) {
        super();
        String[] values = AbstractInfoPanel.getValues();
        // chart type 0 is a meter, anything else a pie chart
        if ((values != null) && (cs.getChartType() == 0)) {
            _cpanel = new ChartPanel(createMeterChart(value, cs, ciscoMeter));
        } else {
            _cpanel = new ChartPanel(createPieChart(value, ciscoMeter));
        }
        _cpanel.setPreferredSize(new Dimension(300, 200));
        _cpanel.setBorder(StorageInfoPanel.createLoweredBevelTitleBorder(title));
        _cpanel.setBackground(Color.white);
    }

    /**
     * Leaves _cpanel and _chart null; the static chart builders do not need an instance.
     */
    public UsageChartPanel() {
    }

    /**
     * All six thresholds come from strings, so a non-numeric one throws NumberFormatException and
     * a null one throws NullPointerException. The dial runs from normalStart to criticalEnd. For
     * example, normal 0–60, warning 60–80 and critical 80–100 give a 0–100 dial with green, yellow
     * and red bands.
     */
    public JFreeChart createMeterChart(double value, ChartSettings cs, String ciscoMeter) {
        String units = "%";

        double normalStart = Double.parseDouble(cs.getNormalStart());
        double normalEnd = Double.parseDouble(cs.getNormalEnd());
        double warningStart = Double.parseDouble(cs.getWarningStart());
        double warningEnd = Double.parseDouble(cs.getWarningEnd());
        double criticalStart = Double.parseDouble(cs.getCriticalStart());
        double criticalEnd = Double.parseDouble(cs.getCriticalEnd());

        DefaultValueDataset dataSet = new DefaultValueDataset(value);

        MeterPlot plot = new MeterPlot(dataSet);
        plot.setValueFont(StorageInfoPanel.TITLE_FONT);

        plot.setUnits(units);
        plot.setRange(new Range(normalStart, criticalEnd));

        plot.addInterval(new MeterInterval(HealthSettings.NORMAL, new Range(normalStart, normalEnd), Color.GREEN,
                new BasicStroke(2.0f), null));

        plot.addInterval(new MeterInterval(HealthSettings.WARNING, new Range(warningStart, warningEnd), Color.YELLOW,
                new BasicStroke(2.0f), null));

        plot.addInterval(new MeterInterval(HealthSettings.CRITICAL, new Range(criticalStart, criticalEnd), Color.RED,
                new BasicStroke(2.0f), null));

        plot.setNeedlePaint(Color.WHITE);
        plot.setTickLabelFont(LABELFont);
        plot.setTickLabelPaint(Color.RED);

        // The final false turns the legend off.
        _chart = new JFreeChart(ciscoMeter, JFreeChart.DEFAULT_TITLE_FONT,
                plot, false);

        _chart.setBackgroundPaint(Color.white);

        return _chart;
    }

    /**
     * The value is treated as a percentage: used is cpuUsage and free is 100 minus it, so 35 gives
     * slices of 35 and 65.
     */
    public JFreeChart createPieChart(double cpuUsage, String title) {
        DefaultPieDataset pieDataSet = new DefaultPieDataset();

        pieDataSet.setValue(USED, cpuUsage);
        pieDataSet.setValue(FREE, 100 - cpuUsage);

        // The legend is turned on, and tooltips and URLs are turned off.
        _chart = ChartFactory.createPieChart3D(
                title, pieDataSet, true, false, false
        );

        PiePlot3D plot = (PiePlot3D) _chart.getPlot();

        _chart.setBackgroundPaint(Color.white);
        _chart.setBorderVisible(false);

        // Depth 0.30 sets the 3D thickness, and a start angle of 290 degrees rotates where the
        // first slice begins.
        plot.setDepthFactor(0.30);
        plot.setStartAngle(290);
        plot.setSectionPaint(0, Color.blue);
        plot.setSectionPaint(1, Color.yellow);
        plot.setSectionPaint(2, Color.red);

        plot.setSectionOutlinePaint(Color.yellow);
        plot.setBackgroundPaint(Color.white);

        plot.setLabelShadowPaint(Color.white);
        plot.setLabelGap(0.01);
        plot.setLabelOutlinePaint(Color.white);
        plot.setLabelBackgroundPaint(Color.white);

        // The "{2}" pattern labels each slice with its percentage of the total.
        plot.setLabelGenerator(UsageChartPanel.STANDARD_PIE_ITEM_LABEL);

        plot.setLegendLabelGenerator(StorageInfoPanel.PERCENT_STANDARD_PIE_ITEM_LABEL);

        plot.setLabelFont(StorageInfoPanel.TITLE_FONT);

        // A foreground alpha of 0.5 draws the slices half transparent.
        plot.setForegroundAlpha(0.5f);

        return _chart;
    }

    /**
     * One shared generator, reused by every pie chart this class builds.
     */
    static StandardPieSectionLabelGenerator STANDARD_PIE_ITEM_LABEL =
            new StandardPieSectionLabelGenerator("{2}");

    /**
     * Vertical bar chart with the legend off and tooltips on. The left axis is in Celsius with
     * integer ticks and 15% headroom above the tallest bar. A second axis in Fahrenheit is added
     * as range axis 1.
     */
    public static JFreeChart createTempeChart(Map data) {
        DefaultCategoryDataset dataset = createDefaultDataset(data);

        JFreeChart jchart = ChartFactory.createBarChart(
                MibBrowserUtil.getString("Temperature"),
                "", CELSIUS, dataset, PlotOrientation.VERTICAL,
                false, true, false);

        jchart.setBackgroundPaint(Color.white);
        CategoryPlot plot = (CategoryPlot) jchart.getCategoryPlot();
        //get y axis
        NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();

        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        numberaxis.setUpperMargin(0.15D);

        // Series 0 gets the per-sensor paints plus temperature tooltips and visible item labels,
        // and bars are capped at 10% of the plot width.
        CustomHashMap rr = new CustomHashMap(createPaint(data));
        rr.setSeriesToolTipGenerator(0, new TemperatureToolTipGenerator(dataset, data));
        rr.setSeriesItemLabelGenerator(0, new TemperatureItemLabelGenerator(dataset));
        rr.setSeriesItemLabelsVisible(0, Boolean.TRUE);
        rr.setMaximumBarWidth(0.1D);

        plot.setRenderer(rr);

        NumberAxis rangeAxis = new NumberAxis(FAHRENHEIT);

        // The Celsius bounds are read once here and converted to fix the Fahrenheit axis; setRange
        // with true turns auto-ranging off, so the second axis does not follow later changes to
        // the first.
        ValueAxis va = plot.getRangeAxis(0);
        Range range = va.getRange();
        double lower = range.getLowerBound();
        double upper = range.getUpperBound();
        double f1 = HealthSettings.convertToFahrenheit(lower);
        double f2 = HealthSettings.convertToFahrenheit(upper);
        rangeAxis.setRange(new Range(f1, f2), true, true);

        plot.setRangeAxis(1, rangeAxis);

        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);

        return jchart;
    }

    /**
     * Each map entry becomes one bar in the single series "", using the sensor name as its
     * category and tem[0] parsed as its value. For example, {"Inlet": ["24","1"]} gives one bar
     * Inlet = 24. A non-numeric temperature throws NumberFormatException.
     */
    public static DefaultCategoryDataset createDefaultDataset(Map temMap) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        Set sensorSet = temMap.keySet();
        Iterator sensorItor = sensorSet.iterator();
        String[] values = AbstractInfoPanel.getValues();

        sensorBlock:
        {
            while (sensorItor.hasNext()) {
                String sensor = sensorItor.next().toString();
                String[] tem = (String[]) temMap.get(sensor);
                if (values == null) {
                    break sensorBlock;
                }

                String temValue = tem[0];
                double[] data = new double[1];
                {
                    data[0] = Double.parseDouble(temValue);
                }
                dataset.addValue(data[0], "", sensor);
            }
        }

        return dataset;
    }

    /**
     * The array has one slot per map entry, filled in key-set order. Level "0" or "1" gives
     * NORMAL_COLOR, "2" gives WARNING_COLOR, and any other level gives CRITICAL_COLOR. For
     * example, levels 1, 2 and 5 give green, orange and red.
     */
    public static Paint[] createPaint(Map temMap) {
        String[] values = AbstractInfoPanel.getValues();
        Paint[] seriesPaint = new Paint[temMap.size()];
        Iterator sensorItor = temMap.keySet().iterator();
        int i = 0;

        pictureBlock:
        {
            while (sensorItor.hasNext()) {
                Object o = sensorItor.next();
                String sensor = o.toString();
                String[] tem = (String[]) temMap.get(sensor);

                String level = tem[1];

                levelBlock:
                {
                    if ((values != null) && ((level.equals("1")) || (level.equals("0")))) {
                        seriesPaint[i] = NORMAL_COLOR;
                        break levelBlock;
                    }

                    if ((level.equals("2")) ||
                            (values == null)) {
                        seriesPaint[i] = WARNING_COLOR;

                        if (values == null) {
                            seriesPaint[i] = CRITICAL_COLOR;
                        }

                    } else {
                        seriesPaint[i] = CRITICAL_COLOR;
                    }
                }
                i++;
                if (values == null) {
                    break pictureBlock;
                }
            }
        }
        return seriesPaint;
    }

    public ChartPanel getCpanel() {
        return _cpanel;
    }

    public JFreeChart getCiscoChart() {
        return _chart;
    }
}
