/*
 * Shows or hides one port's time series across a set of charts when its IfIndexCheckBox is
 * toggled. On deselection it resets the pie chart to fully unused and moves the port's series out
 * of each chart into that chart's removed-series map. On reselection it moves the series back,
 * sorts the collection by key and repaints it. Paints are looked up per series key from each
 * chart's key-to-paint map because the renderer assigns paint by index, and indices shift whenever
 * a series is added or removed.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.interfacestats.IfIndexCheckBox;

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

public class PortSeriesToggleListener implements ItemListener
{
    private PiePlot _piePlot;
    private PortPieChartPane _portPieChartPane;
    /**
     * May hold objects of other types; only TimeSeriesChartPane entries are processed.
     */
    private List _allTimeSeriesList;
    
    public PortSeriesToggleListener(final PiePlot piePlot, final PortPieChartPane portPieChartPane, final List allTimeSeriesList) {
        this._piePlot = piePlot;
        this._portPieChartPane = portPieChartPane;
        this._allTimeSeriesList = allTimeSeriesList;
    }
    
    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        final boolean flg = PortChartPane.getInvertFlag();
        final IfIndexCheckBox ifIndexCheckBox = (IfIndexCheckBox)itemEvent.getSource();
        final Integer ifIndex = ifIndexCheckBox.getIfIndex();
        final int stateChange = itemEvent.getStateChange();
        int start = stateChange;
        if (!flg) {
            if (stateChange == ItemEvent.SELECTED) {
                // selected: put the previously removed series of this port back into every chart
                for (int i = 0, size = this._allTimeSeriesList.size(); i < size; ++i) {
                    final Object element = this._allTimeSeriesList.get(i);
                    if (element instanceof TimeSeriesChartPane) {
                        final TimeSeriesChartPane timeSeriesChartPane = (TimeSeriesChartPane)element;
                        final XYPlot xyPlot = (XYPlot)timeSeriesChartPane.getChart().getPlot();
                        final TimeSeriesCollection timeSeriesCollection = (TimeSeriesCollection)xyPlot.getDataset();
                        final TimeSeries hadRemoveTimeSeries = timeSeriesChartPane.getHadRemoveTimeSeries(ifIndex);
                        // The stashed series goes back into the active map and leaves the removed
                        // map before the check below, so a chart that never had this port's series
                        // keeps its collection unchanged.
                        timeSeriesChartPane.addToTimeSeriesMap(ifIndex, hadRemoveTimeSeries);
                        timeSeriesChartPane.removeFromHadRemoveTimeSeriesMap(ifIndex);
                        if (timeSeriesChartPane.isContainInTimeSeriesMap(ifIndex) && hadRemoveTimeSeries != null) {
                            timeSeriesCollection.addSeries(hadRemoveTimeSeries);
                            // Re-sorting can move any series, so paints are reset from index 0 to
                            // the end.
                            this.sort(timeSeriesCollection);
                            this.resetSeriesPaint(timeSeriesCollection, 0, timeSeriesChartPane.getSeriesKey2PaintMap(), xyPlot);
                        }
                    }
                }
                return;
            }
            // Resets the pie before any series is removed; start becomes 0 so the loop covers the
            // whole list.
            this.resetPieDataset();
            start = 0;
        }
        // deselected: remove the series of this port from every chart
        for (int j = start, size2 = this._allTimeSeriesList.size(); j < size2; ++j) {
            final Object element = this._allTimeSeriesList.get(j);
            if (flg) {
                break;
            }
            if (element instanceof TimeSeriesChartPane) {
                final TimeSeriesChartPane timeSeriesChartPane2 = (TimeSeriesChartPane)element;
                final XYPlot xyPlot2 = (XYPlot)timeSeriesChartPane2.getChart().getPlot();
                final TimeSeriesCollection timeSeriesCollection2 = (TimeSeriesCollection)xyPlot2.getDataset();
                final TimeSeries timeSeries = timeSeriesChartPane2.getTimeSeries(ifIndex);
                if (timeSeries != null) {
                    // The series is stashed before it is removed so a later reselection can
                    // restore it.
                    timeSeriesChartPane2.addToHadRemoveTimeSeriesMap(ifIndex, timeSeries);
                    timeSeriesChartPane2.removeFromTimeSeriesMap(ifIndex);
                    // The index is looked up before removal because every series after it moves
                    // down by one. For example, removing B from A, B, C moves C to index 1, and
                    // repainting from 1 gives C its own paint again.
                    final int seriesLocation = this.getSeriesLocation(timeSeriesCollection2, timeSeries);
                    if (seriesLocation != -1) {
                        timeSeriesCollection2.removeSeries(timeSeries);
                        this.resetSeriesPaint(timeSeriesCollection2, seriesLocation, timeSeriesChartPane2.getSeriesKey2PaintMap(), xyPlot2);
                    }
                }
            }
        }
    }
    
    /**
     * Sets Used to 0 and Unused to 360, the degree scale that PieChartColorizer divides by 360,
     * and clears the result label. An empty dataset is left alone. The update runs while holding
     * the dataset's lock.
     */
    private void resetPieDataset() {
        final boolean flg = PortChartPane.getInvertFlag();
        final DefaultPieDataset defaultPieDataset = (DefaultPieDataset)this._piePlot.getDataset();
        synchronized (defaultPieDataset) {
            if (!flg && defaultPieDataset.getItemCount() > 0) {
                defaultPieDataset.setValue("Used", 0.0);
                defaultPieDataset.setValue("Unused", 360.0);
                this._portPieChartPane.setResultLabeText(null);
            }
        }
    }
    
    /**
     * Copies the series out, empties the collection, sorts the copy and adds the series back in
     * that order.
     */
    private void sort(final TimeSeriesCollection timeSeriesCollection) {
        final boolean flg = PortChartPane.isNotInverted();
        final ArrayList<TimeSeries> list = new ArrayList<TimeSeries>();
        int i = 0;
        while (true) {
            if (i >= timeSeriesCollection.getSeriesCount()) {
                timeSeriesCollection.removeAllSeries();
                break;
            }
            list.add(i, timeSeriesCollection.getSeries(i));
            ++i;
            if (!flg) {
                break;
            }
        }
        // selection sort by series key, ignoring case
        for (int j = 0; j < list.size() - 1; ++j) {
            String s = list.get(j).getKey().toString();
            int n = -1;
            for (int k = j + 1; k < list.size(); ++k) {
                final String key = list.get(k).getKey().toString();
                if (s.compareToIgnoreCase(key) > 0) {
                    n = k;
                    s = key;
                }
            }
            // Swaps the smallest key found into position j. For example, keys "b", "A", "c": at j
            // = 0, "A" is found at 1, so "b" moves to 1 and "A" to 0, giving "A", "b", "c".
            if (n != -1) {
                final TimeSeries timeSeries = list.get(n);
                list.remove(n);
                list.add(n, list.get(j));
                list.remove(j);
                list.add(j, timeSeries);
            }
        }
        for (int l = 0, size = list.size(); l < size; ++l) {
            timeSeriesCollection.addSeries(list.get(l));
            if (!flg) {
                break;
            }
        }
    }
    
    /**
     * Matches by key equality, not by object identity, and returns -1 when no key matches.
     */
    private int getSeriesLocation(final TimeSeriesCollection timeSeriesCollection, final TimeSeries timeSeries) {
        final boolean flg = PortChartPane.getInvertFlag();
        int n = -1;
        for (int seriesCount = timeSeriesCollection.getSeriesCount(), i = 0; i < seriesCount; ++i) {
            final boolean b = timeSeriesCollection.getSeriesKey(i).equals(timeSeries.getKey());
            if (flg) {
                return b ? 1 : 0;
            }
            if (b) {
                n = i;
                break;
            }
        }
        return n;
    }
    
    /**
     * Reassigns each series' paint from index n to the end using its key; a key missing from the
     * map gives a null paint.
     */
    private void resetSeriesPaint(final TimeSeriesCollection timeSeriesCollection, final int n, final Map map, final XYPlot xyPlot) {
        final boolean otherFlg = PortChartPane.isNotInverted();
        for (int seriesCount = timeSeriesCollection.getSeriesCount(), i = n; i < seriesCount; ++i) {
            final Paint paint = (Paint)map.get(timeSeriesCollection.getSeries(i).getKey());
            xyPlot.getRendererForDataset(timeSeriesCollection).setSeriesPaint(i, paint);
            if (!otherFlg) {
                break;
            }
        }
    }
}
