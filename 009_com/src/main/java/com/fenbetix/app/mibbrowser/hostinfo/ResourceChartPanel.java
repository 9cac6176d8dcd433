/*
 * Builds JFreeChart charts for device resource readings: a meter or a 3D pie for one percentage,
 * and a bar chart of temperatures. The four-argument constructor picks the meter when not in
 * legacy mode and the chart type is 0, and the pie otherwise. It wraps the chart in a 300x200
 * ChartPanel that callers reach through getCpanel, since it is not added to this panel. The static
 * temperature path reads a map from name to a String array, whose element 0 is the Celsius reading
 * and element 1 a state code, and turns it into a dataset, per-bar colours and tooltips, plus a
 * Fahrenheit axis.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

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

public class ResourceChartPanel extends JPanel implements Serializable {
    public final static Font LABELFont = new Font("SansSerif", Font.BOLD, 10);
    public final static String LAST_1MIN = MibBrowserUtil.getString("Last 1 minute");
    public final static String LAST_5MIN = MibBrowserUtil.getString("Last 5 minutes");

    public final static String CELSIUS = MibBrowserUtil.getString("Celsius");
    public final static String FAHRENHEIT = MibBrowserUtil.getString("Fahrenheit");

    public final static String USED = MibBrowserUtil.getString("used");
    public final static String FREE = MibBrowserUtil.getString("free");
    public static final Color NORMAL_COLOR = Color.GREEN;
    public static final Color WARNING_COLOR = Color.ORANGE;
    public static final Color CRITICAL_COLOR = Color.RED;

    /**
     * Holds the chart from the latest createMeterChart or createPieChart call; the static
     * createTempeChart does not touch it.
     */
    private JFreeChart _chart;
    private ChartPanel _cpanel;

    public ResourceChartPanel(String name, double percent, CiscoSettingData cSettingData, String cust) {
        boolean legacy = FramedPanel.getLegacyMode();
        if (!legacy && cSettingData.getChartType() == 0) {
            _cpanel = new ChartPanel(createMeterChart(percent, cSettingData, cust));
        } else {
            _cpanel = new ChartPanel(createPieChart(percent, cust));
        }


        _cpanel.setPreferredSize(new Dimension(300, 200));
        _cpanel.setBorder(StoragePanel.createLoweredBevelTitleBorder(name));
        _cpanel.setBackground(Color.white);
    }

    /**
     * Leaves _cpanel null, and _chart null until a create method is called.
     */
    public ResourceChartPanel() {
    }

    public JFreeChart createMeterChart(double percent, CiscoSettingData cSettingData, String cust) {
        String unit = "%";
        // The bounds arrive as strings and go through Double.parseDouble, so a null bound throws
        // NullPointerException and a non-numeric one throws NumberFormatException.
        double NORMAL_START = Double.parseDouble(cSettingData.getNormalStart());
        double NORMAL_END = Double.parseDouble(cSettingData.getNormalEnd());

        double WARNING_START = Double.parseDouble(cSettingData.getWarningStart());
        double WARNING_END = Double.parseDouble(cSettingData.getWarningEnd());

        double CRITICAL_START = Double.parseDouble(cSettingData.getCriticalStart());
        double CRITICAL_END = Double.parseDouble(cSettingData.getCriticalEnd());

        DefaultValueDataset dvd = new DefaultValueDataset(percent);//value

        MeterPlot plot = new MeterPlot(dvd);
        plot.setValueFont(StoragePanel.TITLE_FONT);
        plot.setUnits(unit);
        // The dial spans from the normal start to the critical end; for example, bands 0-60, 60-80
        // and 80-100 give a 0-100 dial, with the value shown in percent.
        plot.setRange(new Range(NORMAL_START, CRITICAL_END));

        // The three bands use the parsed bounds as given; gaps or overlaps between them are not
        // checked here.
        plot.addInterval(new MeterInterval(CiscoSettings.NORMAL, new Range(NORMAL_START, NORMAL_END), Color.GREEN, new BasicStroke(2.0f), null));
        plot.addInterval(new MeterInterval(CiscoSettings.WARNING, new Range(WARNING_START, WARNING_END), Color.YELLOW, new BasicStroke(2.0f), null));
        plot.addInterval(new MeterInterval(CiscoSettings.CRITICAL, new Range(CRITICAL_START, CRITICAL_END), Color.red, new BasicStroke(2.0f), null));

        plot.setNeedlePaint(Color.WHITE);

        plot.setTickLabelFont(LABELFont);
        plot.setTickLabelPaint(Color.RED);

        // false turns the legend off, and cust becomes the chart title.
        _chart = new JFreeChart(cust, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        _chart.setBackgroundPaint(Color.white);

        return _chart;
    }

    /**
     * The {2} pattern labels each section with its percentage of the pie total.
     */
    static StandardPieSectionLabelGenerator STANDARD_PIE_ITEM_LABEL = new StandardPieSectionLabelGenerator("{2}");


    public JFreeChart createPieChart(double v, String cust) {
        DefaultPieDataset pieDataset = new DefaultPieDataset();
        // The two slices always add up to 100: v = 35 gives used 35 and free 65, while a v above
        // 100 makes free negative.
        pieDataset.setValue(USED, v);
        pieDataset.setValue(FREE, 100 - v);
        // Legend on, tooltips and URLs off.
        _chart = ChartFactory.createPieChart3D(cust, pieDataset, true, false, false);

        PiePlot3D pieplot = (PiePlot3D) _chart.getPlot();
        _chart.setBackgroundPaint(Color.white);
        _chart.setBorderVisible(false);
        pieplot.setDepthFactor(0.3D);
        pieplot.setStartAngle(290D);

        // Section 0 is used (blue) and section 1 is free (yellow), in the order the dataset values
        // were set.
        pieplot.setSectionPaint(0, Color.blue);
        pieplot.setSectionPaint(1, Color.yellow);
        pieplot.setSectionPaint(2, Color.red);


        pieplot.setSectionOutlinePaint(Color.yellow);
        pieplot.setBackgroundPaint(Color.white);
        pieplot.setLabelShadowPaint(Color.white);
        pieplot.setLabelGap(0.01D);
        pieplot.setLabelOutlinePaint(Color.white);
        pieplot.setLabelBackgroundPaint(Color.white);

        pieplot.setLabelGenerator(STANDARD_PIE_ITEM_LABEL);
        pieplot.setLegendLabelGenerator(StoragePanel.PERCENT_STANDARD_PIE_ITEM_LABEL);
        pieplot.setLabelFont(StoragePanel.TITLE_FONT);
        // A foreground alpha of 0.5 draws the pie half transparent.
        pieplot.setForegroundAlpha(0.5F);

        return _chart;

    }

    public static JFreeChart createTempeChart(Map map) {
        DefaultCategoryDataset dcd = createDefaultDataset(map);

        // Arguments: title, empty category-axis label, Celsius value-axis label, vertical bars, no
        // legend, tooltips on, URLs off.
        JFreeChart chart = ChartFactory.createBarChart(
                MibBrowserUtil.getString("Temperature"), "", CELSIUS, dcd, PlotOrientation.VERTICAL,
                false, true, false
        );
        chart.setBackgroundPaint(Color.white);
        CategoryPlot plot = chart.getCategoryPlot();
        NumberAxis axis = (NumberAxis) plot.getRangeAxis();
        // Integer tick steps only, plus 15% headroom above the tallest bar for the item labels
        // turned on below.
        axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        axis.setUpperMargin(0.15D);

        // createPaint and createDefaultDataset both walk map.keySet() in the same order, so the
        // i-th colour lines up with the i-th bar.
        TemperatureRenderer renderer = new TemperatureRenderer(createPaint(map));
        renderer.setSeriesToolTipGenerator(0, new TemperatureTooltipGenerator(dcd, map));
        renderer.setSeriesItemLabelGenerator(0, new CollectValuesThread(dcd));  //add labels
        renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);

        renderer.setMaximumBarWidth(0.1D);
        plot.setRenderer(renderer);

        ValueAxis numaxis = new NumberAxis(FAHRENHEIT);
        // The Celsius range is read after the dataset was set, so it reflects the data; each bound
        // is converted with CiscoSettings.convertToFahrenheit, and the new axis runs from the
        // converted lower bound to the converted upper bound.
        Range crange = plot.getRangeAxis(0).getRange();
        double lo = crange.getLowerBound();
        double up = crange.getUpperBound();
        double tempUp = CiscoSettings.convertToFahrenheit(lo);
        double tempLo = CiscoSettings.convertToFahrenheit(up);
        // The true, true arguments turn auto-ranging off, so the axis keeps these bounds, and
        // notify listeners of the change.
        numaxis.setRange(new Range(tempUp, tempLo), true, true);

        // Added as secondary range axis 1; no dataset is mapped to it, so it only relabels the
        // same bar heights in Fahrenheit.
        plot.setRangeAxis(1, numaxis);
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);


        return chart;
    }

    public static DefaultCategoryDataset createDefaultDataset(Map map) {
        DefaultCategoryDataset dcd = new DefaultCategoryDataset();


        // Each key becomes one category, and every bar shares the same series key.
        Set set = map.keySet();
        boolean modern = FramedPanel.isModern();
        Iterator itr = set.iterator();
        while (itr.hasNext()) {
            String key = itr.next().toString();
            String[] values = (String[]) map.get(key);
            if (!modern)
                return dcd;
            // Element 0 of the array is parsed as the bar height, so a non-numeric reading throws
            // NumberFormatException; keys come from a key set, so no category repeats.
            dcd.addValue(Double.parseDouble(values[0]), "", key);
            if (!modern)
                break;
        }
        return dcd;


    }

    public static Paint[] createPaint(Map map) {
        // The array has one slot per map entry, filled in keySet order.
        int len = map.size();
        boolean modern = FramedPanel.isModern();
        Paint[] paint = new Paint[len];
        Iterator itr = map.keySet().iterator();

        int i = 0;
        while (itr.hasNext()) {
            String key = itr.next().toString();
            String[] values = (String[]) map.get(key);
            String warning = values[1];//warning state.
            // Element 1 is the state code: in modern mode "0" or "1" gives green, "2" orange and
            // any other code red, so the codes 1, 2 and 3 colour three bars green, orange and red.
            if (modern && (warning.equals("1") || warning.equals("0")))//normal state: 1 or 0
                paint[i] = NORMAL_COLOR;
            else if (warning.equals("2")) {
                paint[i] = WARNING_COLOR;
                if (!modern)
                    paint[i] = CRITICAL_COLOR;
            } else
                paint[i] = CRITICAL_COLOR;
            i++;
            if (!modern)
                break;
        }
        return paint;
    }

    public ChartPanel getCpanel() {
        return _cpanel;
    }


    public JFreeChart getCiscoChart() {
        return _chart;
    }

}
