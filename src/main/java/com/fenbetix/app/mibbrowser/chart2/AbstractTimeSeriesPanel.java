/*
 * Base Swing panel whose subclass adds time-series chart panes during construction. The panes are
 * then collected, updated and cleared by scanning this panel's child components for
 * TimeSeriesChartPane. Every scan is gated by a flag read from PortChartPane. When the flag blocks
 * the scan, the method exits at once. When the scan runs, updates and collection stop at the first
 * matching pane, while clearing visits every pane.
 */
package com.fenbetix.app.mibbrowser.chart2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public abstract class AbstractTimeSeriesPanel extends JPanel {

    private String _title;

    private List _allTimeSeriesPanes = new ArrayList();

    public AbstractTimeSeriesPanel(String title, InterfaceMonitor collector) {
        super(new BorderLayout());
        _title = title;
        // Runs inside the superclass constructor, so field initializers of the subclass have not
        // run yet when the hook executes.
        getTimeSeriesChartPane(collector);
        // Must follow the hook, because it scans the components the hook added; this replaces the
        // empty list from the field initializer.
        _allTimeSeriesPanes = getTimeSeriesChartPanes();
        setPreferredSize(new Dimension(350, 300));
    }

    /**
     * Returns at most one pane; returns an empty list when getInvertFlag() is true or no child is
     * a TimeSeriesChartPane.
     */
    private List getTimeSeriesChartPanes() {
        boolean c1 = PortChartPane.getInvertFlag();
        List result = new ArrayList();
        int i = 0;
        int count = getComponentCount();
        // returns as soon as the first chart pane has been added
        while (i < count) {
            Component component = getComponent(i);
            if (!c1) {
                if (component instanceof TimeSeriesChartPane) {
                    result.add((TimeSeriesChartPane) component);
                    return result;
                }
                i++;
            }
            if (c1)
                break;
        }
        return result;
    }

    /**
     * Passes checkerIndex, timeslot and value to the first TimeSeriesChartPane child only; does
     * nothing when getInvertFlag() is true.
     */
    public void updateTimeSeriesDataset(Integer checkerIndex, Millisecond timeslot, double value) {
        int i = 0;
        boolean c1 = PortChartPane.getInvertFlag();
        int count = getComponentCount();
        // only the first chart pane is updated
        while (i < count) {
            Component component = getComponent(i);
            if (!c1) {
                if (component instanceof TimeSeriesChartPane) {
                    ((TimeSeriesChartPane) component).updateTimeSeriesDataset(checkerIndex, timeslot, value);
                    return;
                }
                i++;
            }
            if (c1)
                break;
        }
    }

    public void clearAllTimeSeries() {
        int i = 0;
        // This uses isNotInverted(), so here a true value lets the scan proceed, the opposite
        // polarity of getInvertFlag() above.
        boolean c1 = PortChartPane.isNotInverted();
        int count = getComponentCount();
        while (i < count) {
            Component component = getComponent(i);
            if (c1) {
                if (component instanceof TimeSeriesChartPane) {
                    TimeSeriesChartPane timeSeriesChartPane = (TimeSeriesChartPane) component;
                    // Assumes the pane's plot is an XYPlot holding a TimeSeriesCollection; any
                    // other type throws ClassCastException.
                    TimeSeriesCollection dataset = (TimeSeriesCollection) ((XYPlot) timeSeriesChartPane.getChart()
                            .getPlot()).getDataset();
                    int j = 0;
                    int seriesCount = dataset.getSeriesCount();
                    while (j < seriesCount) {
                        TimeSeries timeSeries = dataset.getSeries(j);
                        // Clearing under the series' own monitor keeps it from interleaving with
                        // other code that locks the same series.
                        synchronized (timeSeries) {
                            timeSeries.clear();
                        }
                        j++;
                    }
                }
                i++;
            }
            if (!c1)
                break;
        }

    }

    /**
     * Subclasses add their chart panes to this panel here; only TimeSeriesChartPane children take
     * part in the later scans.
     */
    protected abstract void getTimeSeriesChartPane(InterfaceMonitor collector);

    /**
     * @return Returns the allTimeSeriesPanes.
     */
    public List getAllTimeSeriesPanes() {
        return _allTimeSeriesPanes;
    }

    /**
     * @return Returns the title.
     */
    protected String getTitle() {
        return _title;
    }
}
