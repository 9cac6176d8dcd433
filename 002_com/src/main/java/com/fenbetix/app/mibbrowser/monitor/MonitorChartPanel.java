/*
 * Shows a group of watch records as one JFreeChart time-series chart inside a Swing panel, with
 * one series per record, labelled by the record's agent IP. The constructor first builds the
 * dataset, then the chart, then the interactive ChartPanel. createChart installs a
 * SeriesPaintRenderer that is given this panel, and records the paint that renderer reports for
 * each series. update adds points only while the panel is not paused, and it always adds them to
 * the first series.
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

class MonitorChartPanel extends JPanel
{
  static final Shape NORMAL_SHAPE = new Ellipse2D.Float(-2.5F, -2.5F, 5.0F, 5.0F);

  static final Shape UNAVAILABLE_SHAPE = ShapeUtilities.createDiamond(3.0F);

  private Paint[] _itemPaints;

  private String _name;

  TimeSeriesCollection _dataset;

  JFreeChart _chart;

  private ChartPanel _panel;
  private boolean _isPaused;

  public MonitorChartPanel(String name, List list)
  {
    super(new BorderLayout());

    // _name must be set before createChart runs, because it becomes the chart title.
    this._name = name;

    this._dataset = new TimeSeriesCollection();

    int numOfSeries = list.size();
    TimeSeries[] seriesArr = new TimeSeries[numOfSeries];
    String[] labels = new String[numOfSeries];
    for (int i = 0; i < numOfSeries; ++i) {
      labels[i] = ((WatchRecord)list.get(i)).getAgentIP();
      seriesArr[i] = new TimeSeries(labels[i], Millisecond.class);
      // Once a series holds 50000 items, TimeSeries drops its oldest item for each new one, so
      // memory stays bounded during long monitoring.
      seriesArr[i].setMaximumItemCount(50000);
      this._dataset.addSeries(seriesArr[i]);
    }
    this._chart = createChart(this._dataset);
    this._panel = new ChartPanel(this._chart, true);
    this._panel.setBackground(Color.GREEN);
    add(this._panel);
  }

  private JFreeChart createChart(XYDataset dataset)
  {
    JFreeChart result = ChartFactory.createTimeSeriesChart(this._name, "Time", "Value", dataset, true, true, false);
    result.removeLegend();
    result.setBackgroundPaint(getBackground());

    XYPlot plot = result.getXYPlot();

    NumberAxis rangeAxis = new NumberAxis("Value");
    // The range fits the data without being stretched down to zero, so values between 95 and 105
    // fill the plot height instead of sitting in a thin band near the top.
    rangeAxis.setAutoRangeIncludesZero(false);
    plot.setRangeAxis(rangeAxis);

    plot.setBackgroundPaint(Color.DARK_GRAY);
    plot.setDomainGridlinePaint(Color.GREEN);
    plot.setRangeGridlinePaint(Color.GREEN);

    // The renderer receives this panel while _chart and _panel are still unassigned, since
    // createChart runs inside the constructor.
    SeriesPaintRenderer weightedRenderer = new SeriesPaintRenderer(this);

    plot.setRenderer(weightedRenderer);

    // Each series index maps to the paint the new renderer gives it, so this array has exactly one
    // entry per series.
    this._itemPaints = new Paint[dataset.getSeriesCount()];
    for (int i = 0; i < this._itemPaints.length; ++i) {
      this._itemPaints[i] = weightedRenderer.getSeriesPaint(i);
    }
    return result;
  }

  public TimeSeriesCollection getDataset()
  {
    return this._dataset;
  }

  public JFreeChart getChart()
  {
    return this._chart;
  }

  public ChartPanel getChartPanel()
  {
    return this._panel;
  }

  public Paint[] getItemPaints()
  {
    return this._itemPaints;
  }

  public void update(String label, RegularTimePeriod x, MonitorValue mv) {
    // Samples that arrive while paused are dropped, not buffered, so resuming leaves a gap in the
    // chart.
    if (this._isPaused) return;
    // The label is not used; every point goes to series 0. If that series already has an item for
    // the same millisecond, TimeSeries.add throws a SeriesException.
    TimeSeries series = this._dataset.getSeries(0);

    series.add(x, mv);
  }

  public void setPaused(boolean pause)
  {
    this._isPaused = pause;
  }
}
