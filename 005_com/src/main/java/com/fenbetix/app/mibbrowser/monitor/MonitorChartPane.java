/*
 * Wraps a JFreeChart time-series chart in a panel. It has one TimeSeries per watch item, labelled
 * by that item's agent IP and capped at 50000 points. The constructor fills the dataset before
 * calling createChart, so the per-series paint array is sized to the real series count. update
 * appends points only to the first series, and does nothing while paused. Callers reach the chart,
 * dataset and ChartPanel through the getters or the static accessors, and the static shape getters
 * expose the two shared marker shapes.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.ShapeUtilities;

class MonitorChartPane extends JPanel {
    /**
     * A circle 5 units across; the -2.5 offsets centre it on the data point rather than hanging it
     * from its top-left corner.
     */
    private static final Shape circleShape = new Ellipse2D.Float(-2.5F, -2.5F, 5.0F, 5.0F);
    private static final Shape diamondShape = ShapeUtilities.createDiamond(3.0F);
    private Paint[] seriesPaints;
    private String title;
    private TimeSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    private boolean paused;

    public MonitorChartPane(String title, List items) {
        super(new BorderLayout());
        this.title = title;
        this.dataset = new TimeSeriesCollection();
        int count = items.size();
        TimeSeries[] series = new TimeSeries[count];
        String[] labels = new String[count];

        for(int i = 0; i < count; ++i) {
            labels[i] = ((WatchItem)items.get(i)).getAgentIP();
            series[i] = new TimeSeries(labels[i], Millisecond.class);
            // Once 50000 items are held, each further add drops the oldest item, so memory stays
            // bounded during long monitoring.
            series[i].setMaximumItemCount(50000);
            this.dataset.addSeries(series[i]);
        }

        this.chart = this.createChart(this.dataset);
        this.chartPanel = new ChartPanel(this.chart, true);
        this.chartPanel.setBackground(Color.GREEN);
        this.add(this.chartPanel);
    }

    private JFreeChart createChart(XYDataset dataset) {
        // The flags ask for a legend, tooltips and no URLs; the legend is then removed straight
        // away, leaving only the tooltips.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(this.title, "Time", "Value", dataset, true, true, false);
        chart.removeLegend();
        chart.setBackgroundPaint(this.getBackground());
        XYPlot plot = chart.getXYPlot();
        NumberAxis valueAxis = new NumberAxis("Value");
        // The value axis does not stretch down to zero, so small changes in large values stay
        // visible.
        valueAxis.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(valueAxis);
        plot.setBackgroundPaint(Color.DARK_GRAY);
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);
        ItemShapeRenderer renderer = new ItemShapeRenderer(this);
        plot.setRenderer(renderer);
        // Reads the renderer's paint for each series into an array with one slot per dataset
        // series; getItemPaints returns this array.
        this.seriesPaints = new Paint[dataset.getSeriesCount()];

        for(int i = 0; i < this.seriesPaints.length; ++i) {
            this.seriesPaints[i] = renderer.getSeriesPaint(i);
        }

        return chart;
    }

    public TimeSeriesCollection getDataset() {
        return this.dataset;
    }

    public JFreeChart getChart() {
        return this.chart;
    }

    public ChartPanel getChartPanel() {
        return this.chartPanel;
    }

    public Paint[] getItemPaints() {
        return this.seriesPaints;
    }

    /**
     * Every point goes to series 0, whatever key is passed. Points arriving while paused are
     * dropped rather than queued, so they are missing after resuming. TimeSeries.add throws if
     * that Millisecond is already present in the series.
     */
    public void update(String key, RegularTimePeriod timePeriod, NumericValue value) {
        if (!this.paused) {
            TimeSeries timeSeries = this.dataset.getSeries(0);
            timeSeries.add(timePeriod, value);
        }

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    static JFreeChart getChartOf(MonitorChartPane chartPane) {
        return chartPane.chart;
    }

    static TimeSeriesCollection getDatasetOf(MonitorChartPane chartPane) {
        return chartPane.dataset;
    }

    static Shape getDiamondShape() {
        return diamondShape;
    }

    static Shape getCircleShape() {
        return circleShape;
    }

}
