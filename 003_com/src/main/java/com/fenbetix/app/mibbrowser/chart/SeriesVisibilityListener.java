/*
 * Shows or hides one interface's series in every time-series chart when its InterfaceItem checkbox
 * is toggled. On select, each chart pane moves the series for that ifIndex from its removed map
 * back to its active map, adds it to the dataset and sorts the series. On deselect, the pie's used
 * share is zeroed and each pane moves the series into its removed map and drops it from the
 * dataset. In both cases colors are reapplied by key from the pane's paint map, because the
 * renderer ties paint to series position.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Paint;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The checkbox of port view pane listens on it.
 */
public class SeriesVisibilityListener implements ItemListener
{

  private PiePlot _piePlot = null;

  private PortPieChartPane _portPieChartPane = null;

  private List _allTimeSeriesList = null;

  public SeriesVisibilityListener(PiePlot plot, PortPieChartPane portPieChartPane, List allTimeSeriesList)
  {
    _piePlot = plot;
    _portPieChartPane = portPieChartPane;
    _allTimeSeriesList = allTimeSeriesList;
  }

  public void itemStateChanged(ItemEvent event)
  {
    // The event source must be an InterfaceItem, or the cast throws.
    InterfaceItem source = (InterfaceItem)event.getSource();
    Integer ifIndex = source.getIfIndex();

    if (event.getStateChange() == ItemEvent.SELECTED)
    {
      for (int i = 0, size = _allTimeSeriesList.size(); i < size; i++)
      {
        Object obj = _allTimeSeriesList.get(i);
        if (obj instanceof TimeSeriesChartPane)
        {
          TimeSeriesChartPane chartPane = (TimeSeriesChartPane)obj;
          XYPlot plot = (XYPlot)chartPane.getChart().getPlot();
          TimeSeriesCollection ds = (TimeSeriesCollection)plot.getDataset();
          TimeSeries series = chartPane.getHadRemoveTimeSeries(ifIndex);
          // The maps are updated before the null check, so the condition below only decides
          // whether the dataset changes.
          chartPane.addToTimeSeriesMap(ifIndex, series);
          chartPane.removeFromHadRemoveTimeSeriesMap(ifIndex);

          if (chartPane.isContainInTimeSeriesMap(ifIndex) && series != null)
          {
            ds.addSeries(series);
            // Sorting can move every series, so recoloring starts from index 0.
            sort(ds);
            resetSeriesPaint(ds, 0, chartPane.getSeriesKey2PaintMap(), plot); // Have to reset series' color for each chart.
          }
        }
      }
    }
    else
    {

      // Any deselection resets the pie, whichever interface was unchecked.
      resetPieDataset();

      for (int i = 0, size = _allTimeSeriesList.size(); i < size; i++)
      {
        Object obj = _allTimeSeriesList.get(i);
        if (obj instanceof TimeSeriesChartPane)
        {
          TimeSeriesChartPane chartPane = (TimeSeriesChartPane)obj;
          XYPlot plot = (XYPlot)chartPane.getChart().getPlot();
          TimeSeriesCollection ds = (TimeSeriesCollection)plot.getDataset();
          TimeSeries series = chartPane.getTimeSeries(ifIndex);
          if (series != null)
          {
            chartPane.addToHadRemoveTimeSeriesMap(ifIndex, series);
            chartPane.removeFromTimeSeriesMap(ifIndex);

            // The position must be found before removal. Only series after it shift down, so
            // recoloring starts there. For example, removing index 2 of 5 moves the old series 3
            // and 4 to 2 and 3; only they are repainted.
            int index = getSeriesLocation(ds, series);
            if (index != -1)
            {
              ds.removeSeries(series);
              resetSeriesPaint(ds, index, chartPane.getSeriesKey2PaintMap(), plot);
            }
          }
        }
      }
    }

  }

  private void resetPieDataset()
  {
    DefaultPieDataset pieDataset = (DefaultPieDataset)_piePlot.getDataset();
    // Holding the dataset's lock writes both values as a unit for any other code that locks the
    // same dataset.
    synchronized (pieDataset)
    {
      // An empty dataset is left untouched. Otherwise the values use the same 360-based scale that
      // PieColorUpdater divides by.
      if (pieDataset.getItemCount() > 0)
      {
        pieDataset.setValue("Used", 0d);
        pieDataset.setValue("Unused", 360);
        _portPieChartPane.setResultLabeText(null);
      }
    }
  }

  /**
   * Selection sort by key text, ignoring case. The series are copied out, the dataset is emptied,
   * and the series are added back in order. For example, keys b, A, c: at i=0 A is smaller than b,
   * so positions 0 and 1 swap, giving A, b, c.
   */
  private void sort(TimeSeriesCollection ds)
  {
    List seriesList = new ArrayList();
    for (int i = 0; i < ds.getSeriesCount(); i++)
    {
      seriesList.add(i, ds.getSeries(i));
    }
    ds.removeAllSeries();

    for (int i = 0; i < seriesList.size() - 1; i++)
    {
      TimeSeries series = (TimeSeries)seriesList.get(i);
      Object obj = series.getKey();
      String t = obj.toString();
      int minIndex = -1;
      for (int j = i + 1; j < seriesList.size(); j++)
      {
        series = (TimeSeries)seriesList.get(j);
        obj = series.getKey();
        String u = obj.toString();
        int r = t.compareToIgnoreCase(u);
        if (r > 0)
        {
          minIndex = j;
          t = u;
        }
      }
      if (minIndex != -1)
      {
        TimeSeries temp = (TimeSeries)seriesList.get(minIndex);
        seriesList.remove(minIndex);
        // minIndex is always greater than i, so removing at minIndex does not shift position i.
        // The element at i is copied into minIndex's slot, then temp replaces it at i.
        seriesList.add(minIndex, seriesList.get(i));
        seriesList.remove(i);
        seriesList.add(i, temp);
      }
    }
    for (int i = 0, size = seriesList.size(); i < size; i++)
    {
      TimeSeries series = (TimeSeries)seriesList.get(i);
      ds.addSeries(series);
    }
  }

  /**
   * Returns the index of the first series whose key equals the given series' key, or -1 when none
   * matches.
   */
  private int getSeriesLocation(TimeSeriesCollection ds, TimeSeries series)
  {
    int l = -1;
    for (int i = 0, size = ds.getSeriesCount(); i < size; i++)
    {
      Comparable obj = ds.getSeriesKey(i);
      if (obj.equals(series.getKey()))
      {
        l = i;
        break;
      }
    }
    return l;
  }

  private void resetSeriesPaint(TimeSeriesCollection ds, int index, Map paintMapping, XYPlot plot)
  {
    for (int i = index, size = ds.getSeriesCount(); i < size; i++)
    {
      Object obj = ds.getSeries(i).getKey();
      Paint paint = (Paint)paintMapping.get(obj);
      plot.getRendererForDataset(ds).setSeriesPaint(i, paint);
    }
  }

}
