package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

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

/**
 * This class is used to wrap several TimeSeriesChartPanes together.
 *
 */
public abstract class MultiTimeSeriesPanel extends JPanel {
    private List _allTimeSeriesPanes = new ArrayList();
    private String _title;

    public MultiTimeSeriesPanel(String title, InterfaceMonitor dataCollector) {
        super(new BorderLayout());
        this._title = title;
        // Subclasses must add their chart panes here, before line 29 scans the components; a pane
        // added later is never collected. This runs inside the superclass constructor, before the
        // subclass's own field initializers.
        getTimeSeriesChartPane(dataCollector);
        this._allTimeSeriesPanes = getTimeSeriesChartPanes();
        setPreferredSize(new Dimension(350, 300));
    }

    /**
     * Get the first time series chart pane of this container.
     *
     * @return a list containing the first time series chart pane found, or an empty list.
     */
    private List getTimeSeriesChartPanes() {
        // At most one pane is returned: the first TimeSeriesChartPane in component order. If
        // getSharedStrings() returns non-null, the scan stops at once and the list stays empty.
        String[] strArr = PortSummaryPane.getSharedStrings();
        List list = new ArrayList();
        int size = this.getComponentCount();
        int i = 0;
        while (i < size) {
            Component element = this.getComponent(i);
            if (strArr != null) {
                break;
            }
            if (element instanceof TimeSeriesChartPane) {
                list.add((TimeSeriesChartPane) element);
                if (strArr == null) {
                    return list;
                }
            }
            i++;
        }

        return list;
    }

    /**
     * This method will update the time series data shown by the first time series chart pane of this container.
     *
     * @param ifIndex - used for updating a specific series.
     * @param now     - the time.
     * @param value   - the value.
     */
    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond now, double value) {
        // Only the first TimeSeriesChartPane receives the point; later panes in this container are
        // not updated.
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        // update the first time series chart pane found

        int size = this.getComponentCount();
        int i = 0;
        while (i < size) {

            Component element = this.getComponent(i);
            if (strArr1 != null) {
                break;
            }
            if (element instanceof TimeSeriesChartPane) {
                TimeSeriesChartPane timeSeriesChartPane = (TimeSeriesChartPane) element;

                timeSeriesChartPane.updateTimeSeriesDataset(ifIndex, now, value);
                if (strArr1 == null) {
                    return;
                }
            }
            i++;
        }
    }

    /**
     * Clear all time series for the time series chart panes.
     */
    public void clearAllTimeSeries() {
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        // iterate through all time series chart pane and clear it one by one
        int size = this.getComponentCount();
        int i = 0;
        while (i < size) {
            Component element = this.getComponent(i);
            if (strArr1 != null) {
                break;
            }
            if (element instanceof TimeSeriesChartPane) {
                TimeSeriesChartPane timeSeriesChartPane = (TimeSeriesChartPane) element;
                // The casts assume every chart pane uses an XYPlot backed by a
                // TimeSeriesCollection; any other plot or dataset type throws ClassCastException.
                XYPlot xyPlot = (XYPlot) timeSeriesChartPane.getChart().getPlot();
                TimeSeriesCollection dataset = (TimeSeriesCollection) xyPlot.getDataset();

                int n = dataset.getSeriesCount();
                int j = 0;
                while (j < n) {
                    TimeSeries timeSeries = dataset.getSeries(j);
                    // Locks the series object during the clear, so it cannot interleave with other
                    // code that synchronizes on the same series.
                    synchronized (timeSeries) {
                        timeSeries.clear();
                    }
                    if (strArr1 != null) {
                        break;
                    }
                    j++;
                }
            }
            i++;
        }
    }

    /**
     * Get one more more time series chart pane. Different sub-class's of this class would provide different time series
     * chart panes, depending on what type of information they are to show.
     *
     * @param dataCollector the port data collector.
     */
    protected abstract void getTimeSeriesChartPane(InterfaceMonitor dataCollector);

    /**
     * Get the time series chart panes collected when this container was built.
     *
     * @return the list of collected time series chart panes
     */
    public List getAllTimeSeriesPanes() {
        // Returns the field itself, so changes a caller makes to this list are seen by this panel.
        return (this._allTimeSeriesPanes);
    }

    protected String getTitle() {
        return (this._title);
    }
}
