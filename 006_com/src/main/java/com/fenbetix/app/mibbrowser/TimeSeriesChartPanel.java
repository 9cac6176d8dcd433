/*
 * A panel showing a live time-series chart with one line per OID. When a target is given, a
 * connector is built and initialized with the OIDs. initChart then creates one capped series per
 * name the connector reports, registers each both in the dataset and in a map keyed by the OID
 * string, and adds the chart panel. update and clear both synchronize on the panel, so adding
 * values and clearing do not interleave.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * <p>Title: TimeSeriesChartPanel</p>
 *
 * <p>Description: Panel holding a time series chart</p>
 *
 */

class TimeSeriesChartPanel
    extends JPanel {
  /**
   * Keyed by OID string; it holds the same series objects as dataset, so changes made through
   * either are shown in the chart.
   */
  private Map timeSeriesMap;
          private TimeSeriesCollection dataset;
          private JFreeChart chart;
          private ChartPanel chartPanel;
          private SnmpConnector connector;


      /**
       * Uses the connector factory with the session flag. With a null target no connector is made
       * and the chart starts without series.
       */
      public TimeSeriesChartPanel(SnmpTarget targetConnector, List oids, boolean isSessionBase) throws Exception {
    super(new BorderLayout());
             if(targetConnector!=null){
                connector = SnmpConnector.getNewSysInstance(isSessionBase);
                connector.initConnector(targetConnector, oids);
             }

    initChart();
  }
          public TimeSeriesChartPanel(SnmpTarget targetConnector, List oids) throws Exception{
    super(new BorderLayout());
             if(targetConnector!=null){
                connector = new SnmpConnector();
                connector.initConnector(targetConnector, oids);
             }
         

    initChart();
  }

  private void initChart() {
    // Construction fails with NumberFormatException when the connector reports that initialization
    // was not successful.
    if (connector!=null && !connector.isSuccessful())
      throw new NumberFormatException();


    timeSeriesMap = new Hashtable();

    // create a dataset...
    dataset = new TimeSeriesCollection();
             if(connector!=null){
                 List oids = connector.getNames();
                 int s = oids.size();
                 for(int i=0; i<s; i++){
                     String oid = oids.get(i).toString();
                     // Resolves the Millisecond period class reflectively once and caches it in
                     // the static field for later series.
                     TimeSeries serie = new TimeSeries(oid, millisecondClass == null
                         ? (millisecondClass = loadClass("org.jfree.data.time.Millisecond"))
                         : millisecondClass);
                     // Caps each series at the configured item count; the series then drops its
                     // oldest items as new ones arrive.
                     serie.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
                     dataset.addSeries(serie);
                     timeSeriesMap.put(oid, serie);
                 }
             }

    // create a chart...
    JFreeChart chart = createChart(dataset);
    this.chart = chart;
    ChartPanel chartPanel = new ChartPanel(chart, true);
    this.chartPanel = chartPanel;
    chartPanel.setBackground(Color.GREEN);

    add(chartPanel);
  }

  private JFreeChart createChart(XYDataset dataset) {
    JFreeChart chart = ChartFactory.createTimeSeriesChart("",
        MibBrowserUtil.getString("Time"), MibBrowserUtil.getString("Value"),
        dataset, true, true, false);

    XYPlot plot = chart.getXYPlot();

    // The fixed auto range makes the time axis follow the most recent data instead of growing to
    // fit all history.
    plot.getDomainAxis().setFixedAutoRange(60000.0);  // 60 seconds

    NumberAxis axis2 = new NumberAxis(MibBrowserUtil.getString("Value"));
    // The value axis is not forced to include zero, so small changes around a large value stay
    // visible.
    axis2.setAutoRangeIncludesZero(false);
    plot.setRangeAxis(axis2);
    chart.setBackgroundPaint(getBackground());

    plot.setBackgroundPaint(Color.DARK_GRAY);

    plot.setDomainGridlinePaint(Color.GREEN);
    plot.setRangeGridlinePaint(Color.GREEN);

    LegendTitle legtitle = chart.getLegend();
    legtitle.setBackgroundPaint(Color.DARK_GRAY);
    legtitle.setItemPaint(Color.GREEN);

    return chart;
  }

  public Map getTimeSeriesMap() {
    return timeSeriesMap;
  }

  public TimeSeries getTimeSeries(String oid) {

    return (TimeSeries) timeSeriesMap.get(oid);
  }

  public TimeSeriesCollection getDataset() {
    return dataset;
  }

  public JFreeChart getChart() {
    return chart;
  }

  public ChartPanel getChartPanel() {
    return chartPanel;
  }

  public SnmpConnector getConnector() {
    return connector;
  }

  /**
   * The oid must be one of the keys created in initChart, otherwise the lookup returns null.
   * addOrUpdate replaces the value if the series already holds that period.
   */
  public synchronized void update(String oid, RegularTimePeriod period,
                                  Number number) {
    getTimeSeries(oid).addOrUpdate(period, number);

  }

  /**
   * Empties every series but keeps them registered, so later updates go to the same series.
   */
  public synchronized void clear() {
    Iterator it = timeSeriesMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      ((TimeSeries) entry.getValue()).clear();
    }

  }

  static Class millisecondClass;

  /**
   * Converts a missing class into NoClassDefFoundError, an unchecked error, so the static lookup
   * needs no throws clause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
