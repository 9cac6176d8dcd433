/*
 * Shows memory use as one gauge built from GaugeChart, drawn as a meter or as a 3D used/free pie
 * depending on the memory chart settings. The last value from the loader is cached in memValue, so
 * reSetting can redraw or rebuild without fetching. refresh fetches a new value and writes it into
 * the existing chart's plot.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;

public class MemoryChartPanel extends FramedPanel implements Serializable {
    private GaugeChart memoryChart;

    private double memValue;

    public MemoryChartPanel(String title, DeviceInfoLoader loader) {
        super(title);
        setContent(buildContent(loader));
    }

    /**
     * Caches the value before building. If the loader throws, the no-data panel is returned and
     * memoryChart is not assigned.
     */
    public JComponent buildContent(DeviceInfoLoader loader) {
        try {
            this.memValue = loader.getMemValStr();
            return buildContent(this.memValue);
        } catch (Exception e) {
            JComponent output = CiscoSnapshotPanel.buildNoDataPanel();
            return output;
        }
    }

    /**
     * Each call makes a new GaugeChart and points memoryChart at it, so later reSetting and
     * refresh calls act on the chart built last.
     */
    public JComponent buildContent(double memVal) {
        ChartData data = CiscoSettings.getMemorySettingData();
        String title = MibBrowserUtil.getString("Memory");
        this.memoryChart = new GaugeChart(title, memVal, data, "");

        JScrollPane output = new JScrollPane(this.memoryChart.getCpanel());
        output.getViewport().setOpaque(false);
        output.setOpaque(false);
        output.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        output.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return output;
    }

    /**
     * Null until buildContent(double) has run.
     */
    public GaugeChart getCiscoMemoryChart() {
        return this.memoryChart;
    }

    public void reSetting(ChartData data, int type) {
        // Requires memoryChart to be built; after the no-data fallback there is nothing to update.
        if (this.memoryChart == null) {
            return;
        }
        JFreeChart ciscoChart = this.memoryChart.getCiscoChart();
        // meter charts are updated in place; a changed chart type rebuilds the content
        if (type == 0) {
            if (data.getChartType() == 0) {
                double normalStart = Double.parseDouble(data.getNormalStart());
                double normalEnd = Double.parseDouble(data.getNormalEnd());
                double warningStart = Double.parseDouble(data.getWarningStart());
                double warningEnd = Double.parseDouble(data.getWarningEnd());
                double criticalStart = Double.parseDouble(data.getCriticalStart());
                double criticalEnd = Double.parseDouble(data.getCriticalEnd());
                MeterPlot plot = (MeterPlot) ciscoChart.getPlot();
                plot.clearIntervals();
                // The dial runs from normalStart to criticalEnd, and the three coloured bands are
                // laid onto it in normal, warning, critical order. The parses above throw on
                // non-numeric text before the plot is cleared.
                plot.setRange(new Range(normalStart, criticalEnd));
                plot.addInterval(new MeterInterval(CiscoSettings.NORMAL, new Range(normalStart, normalEnd), Color.GREEN, new BasicStroke(2.0F), null));
                plot.addInterval(new MeterInterval(CiscoSettings.WARNING, new Range(warningStart, warningEnd), Color.YELLOW, new BasicStroke(2.0F), null));
                plot.addInterval(new MeterInterval(CiscoSettings.CRITICAL, new Range(criticalStart, criticalEnd), Color.RED, new BasicStroke(2.0F), null));
                ciscoChart.fireChartChanged();
                return;
            }
        }
        if (type != data.getChartType()) {
            // Rebuilds from the cached memValue using the current memory settings, replacing the
            // old chart.
            setContent(buildContent(this.memValue));
        }
    }

    /**
     * Needs memoryChart to be built. The plot is cast according to the current settings type, so
     * the chart must have been built with that same type or the cast fails.
     */
    public void refresh(DeviceInfoLoader loader) {
        try {
            this.memValue = loader.getMemValStr();

            JFreeChart temp_chart = this.memoryChart.getCiscoChart();
            ChartData temp_data = CiscoSettings.getMemorySettingData();

            if (temp_data.getChartType() == 0) {
                ((MeterPlot) temp_chart.getPlot()).setDataset(new DefaultValueDataset(this.memValue));
            } else {
                PiePlot3D temp_pie = (PiePlot3D) temp_chart.getPlot();
                DefaultPieDataset dataset = new DefaultPieDataset();
                dataset.setValue(GaugeChart.USED, this.memValue);
                // The value is treated as a percentage: 35 gives slices of used 35 and free 65.
                dataset.setValue(GaugeChart.FREE, 100.0D - this.memValue);
                temp_pie.setDataset(dataset);
            }
            temp_chart.fireChartChanged();
        } catch (Exception e) {
            e.printStackTrace();
            CiscoSnapshotPanel.buildNoDataPanel();
        }
    }
}
