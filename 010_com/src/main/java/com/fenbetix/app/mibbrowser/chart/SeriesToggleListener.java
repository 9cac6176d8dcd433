/*
 * Shows or hides one port's series across several time-series charts when that port's check box is
 * toggled, using the ifIndex of the PortCheckBox that fired the event. Each
 * AbstractTimeSeriesChartPane keeps an active map and a removed map of series keyed by ifIndex.
 * Selecting moves the port's series from the removed map back into the active map and the chart
 * collection; deselecting does the reverse and also resets the shared pie chart to empty. After
 * each add or removal the series paints are reapplied from the pane's key-to-paint map, because
 * the renderer assigns paint by series position and colours would otherwise shift.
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
 * Listener used to toggle on/off a series in a chart
 *
 */
public class SeriesToggleListener implements ItemListener
{
    private PiePlot _piePlot;
    private PortPieChartPane _portPieChartPane;
    /**
     * Panes are visited in list order, and entries that are not AbstractTimeSeriesChartPane are
     * skipped.
     */
    private List _allTimeSeriesList;

    public SeriesToggleListener(PiePlot piePlot, PortPieChartPane pieChartPane, List allTimeSeriesList)
    {
        _piePlot = piePlot;
        _portPieChartPane = pieChartPane;
        _allTimeSeriesList = allTimeSeriesList;
    }

    public void itemStateChanged(ItemEvent evt)
    {
        int []tmp = AbstractPortChartPane.getFlags();
        // The event source must be a PortCheckBox, or this cast throws.
        PortCheckBox portCheckBox = (PortCheckBox)evt.getSource();
        List tList = _allTimeSeriesList;

        Integer ifIndex = portCheckBox.getIfIndex();
        int modifier = evt.getStateChange();
        if(tmp != null)
        {
            if (modifier == java.awt.event.ItemEvent.SELECTED)
            {
                for (int j = 0; j < tList.size(); j++)
                {
                    Object obj = tList.get(j);
                    if(tmp == null)
                        break;

                    if(tmp != null && obj instanceof AbstractTimeSeriesChartPane)
                    {
                        AbstractTimeSeriesChartPane pane = (AbstractTimeSeriesChartPane) obj;
                        XYPlot plot = (XYPlot) pane.getChart().getPlot();
                        TimeSeriesCollection timeSeriesCollection = (TimeSeriesCollection) plot.getDataset();
                        // This is the series stored when the port was last deselected; it can be
                        // null if the port was never removed from this pane.
                        TimeSeries series1 = pane.getHadRemoveTimeSeries(ifIndex);

                        // The series moves to the active map before the membership check below,
                        // but only a non-null series is put back into the chart.
                        pane.addToTimeSeriesMap(ifIndex, series1);
                        pane.removeFromHadRemoveTimeSeriesMap(ifIndex);
                        if (tmp != null)
                        {
                            if (pane.isContainInTimeSeriesMap(ifIndex))
                            {
                                if(series1 != null)
                                {
                                    // addSeries appends at the end, so the collection is re-sorted
                                    // to put the series back at its place by name.
                                    timeSeriesCollection.addSeries(series1);
                                    //keep the series ordered by name and reapply their paints
                                    sort(timeSeriesCollection);
                                    // Repainting starts at 0 because sorting may have moved every
                                    // series.
                                    resetSeriesPaint(timeSeriesCollection, 0, pane.getSeriesKey2PaintMap(), plot);
                                }
                            }
                        }
                    }
                }
                // The selected case ends here; the code below handles deselection.
                if(tmp != null)
                    return;
            }

            //deselected: reset the pie chart and remove the port's series
            resetPieDataset();
            // ItemEvent.DESELECTED is 2, so without this reset the removal loop would start at
            // index 2 and skip the first two panes.
            modifier=0;

        }

        for (int i = modifier; i < tList.size(); i++)
        {
            Object obj = tList.get(i);

            if(tmp == null)
                break;

            if(tmp != null && obj instanceof AbstractTimeSeriesChartPane)
            {
                AbstractTimeSeriesChartPane pane = (AbstractTimeSeriesChartPane) obj;
                XYPlot plot = (XYPlot) pane.getChart().getPlot();
                TimeSeriesCollection timeSeriesCollection = (TimeSeriesCollection) plot.getDataset();
                // This is the port's current active series; panes that have none for this port are
                // skipped.
                TimeSeries series = pane.getTimeSeries(ifIndex);

                if(tmp != null)
                {
                    if (series != null)
                    {
                        // The series is kept in the removed map so that a later selection can
                        // restore the same object with its data.
                        pane.addToHadRemoveTimeSeriesMap(ifIndex, series);
                        } else
                    {
                        continue;
                    }

                    pane.removeFromTimeSeriesMap(ifIndex);
                    // The position is found before removal, since removal shifts later series up.
                    // For example, removing index 2 of 5 moves series 3 and 4 to 2 and 3, and
                    // repainting from 2 gives them their own paints again.
                    int seriesIndex = getSeriesLocation(timeSeriesCollection, series);
                    if(tmp != null)
                    {
                        if (seriesIndex != -1)
                        {
                            timeSeriesCollection.removeSeries(series);
                            resetSeriesPaint(timeSeriesCollection, seriesIndex,
                                    pane.getSeriesKey2PaintMap(), plot);
                        }
                    } else
                    {
                        continue;
                    }
                }
            }
            if(tmp == null)
                return;
        }
    }

    /**
     * Shows the pie as fully unused, 0 degrees used and 360 unused, to match the degree reading in
     * PieColorUpdater, and clears the result label. This runs only when the dataset already has
     * items, and both values are set while holding the dataset's monitor.
     */
    private void resetPieDataset()
    {
        DefaultPieDataset pieDataset = (DefaultPieDataset) _piePlot.getDataset();
        int []tmp = AbstractPortChartPane.getFlags();

        synchronized(pieDataset)
        {
            if(tmp != null)
            {
                if (pieDataset.getItemCount() > 0)
                {
                    pieDataset.setValue("Used", 0.00);
                    pieDataset.setValue("Unused", 360.00);
                    _portPieChartPane.setResultLabeText(null);
                }
            }
        }
    }

     /**
      * Puts the collection's series in key order, ignoring case, using a selection sort. It copies
      * every series into a list and empties the collection, then for each position l swaps in the
      * smallest key found after it, and finally re-adds the list in order. Example: keys "b", "A",
      * "c" become "A", "b", "c" after one swap at l = 0, and l = 1 finds nothing smaller.
      */
     private void sort(TimeSeriesCollection timeSeriesCollection)
    {
        int []tmp = AbstractPortChartPane.getFlags();

        List tsList = new ArrayList();
        int index = 0;
        int l = 0;
        if(tmp != null)
        {
            while (index < timeSeriesCollection.getSeriesCount())
            {
                tsList.add(index, timeSeriesCollection.getSeries(index));
                ++index;

                if(tmp == null)
                    break;
                if(tmp != null)
                    continue;
            }
            
            // The collection is emptied so that re-adding the sorted list leaves each series in it
            // once.
            timeSeriesCollection.removeAllSeries();
        }
        
        for (;;)
        {
            if(tmp == null)
                break;

            if(tmp != null && l < tsList.size() - 1)
            {
                String smallestStr = ((TimeSeries) tsList.get(l)).getKey().toString();
                int smallIndex = -1;

                {
                    int i = l + 1;

                    for (;;)
                    {
                        if(tmp == null)
                            break;
                        if(tmp != null)
                        {
                            if (i < tsList.size())
                            {
                                String str = ((TimeSeries) tsList.get(i)).getKey().toString();
                            
                                if(tmp != null)
                                {
                                    if (smallestStr.compareToIgnoreCase(str) > 0)
                                    {
                                        smallestStr = str;
                                        smallIndex = i;
                                    }

                                    ++i;
                                    continue;
                                }
                                else
                                    continue;
                            }
                        
                            // smallIndex is always greater than l, so removing at smallIndex first
                            // does not shift position l. The remove and add pairs then swap the
                            // two entries.
                            if(smallIndex != -1)
                            {
                                TimeSeries tmpSeries = (TimeSeries) tsList.get(smallIndex);
                                tsList.remove(smallIndex);
                                tsList.add(smallIndex, tsList.get(l));
                                tsList.remove(l);
                                tsList.add(l, tmpSeries);
                            }
                            break;
                        }
                    }

                    l++;
                }
            }
            else
            {
                break;
            }

            if(tmp != null)
                continue;
        }

        index = 0;
        {
            int size = tsList.size();

            for (;;)
            {
                if(tmp == null)
                    break;
                if(tmp != null)
                {
                    if (index < size)
                    {
                        timeSeriesCollection.addSeries((TimeSeries) tsList.get(index));
                        index++;
                        if(tmp != null)
                            continue;
                    }

                    break;
                }
            }
        }
    }

    /**
     * Linear search by key equality; returns the first matching index, or -1 when no series has
     * that key.
     */
    private int getSeriesLocation(TimeSeriesCollection timeSeriesCollection,
            TimeSeries series)
    {
         int []tmp = AbstractPortChartPane.getFlags();

        int index = -1;
        {
            for (int i = 0, size = timeSeriesCollection.getSeriesCount(); ; i++)
            {
                if(tmp == null)
                    break;
                if(tmp != null)
                {
                    if (i < size)
                    {
                        boolean bln = timeSeriesCollection.getSeriesKey(i).equals(series.getKey());

                        if(tmp != null)
                        {
                            if (bln)
                            {
                                index = i;
                                break;
                            } else
                            {
                                index = -1;
                                if(tmp != null)
                                    continue;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return index;
    }

    /**
     * For each series from startIndex to the end, sets the renderer paint at that index to the
     * paint mapped to its key; a key missing from the map passes null.
     */
    private void resetSeriesPaint(TimeSeriesCollection _timeSeriesCollection,
            int startIndex, Map seriesKey2PaintMap, XYPlot plot)
    {
         int []tmp = AbstractPortChartPane.getFlags();

        for (int i = startIndex; ; i++)
        {
            if(i < _timeSeriesCollection.getSeriesCount())
            {
                Comparable key = _timeSeriesCollection.getSeries(i).getKey();
                Paint paint = (Paint) seriesKey2PaintMap.get(key);
                plot.getRendererForDataset(_timeSeriesCollection).setSeriesPaint(i, paint);
            }
            else
            {
                break;
            }

            if(tmp == null)
                break;
        }
    }
}
