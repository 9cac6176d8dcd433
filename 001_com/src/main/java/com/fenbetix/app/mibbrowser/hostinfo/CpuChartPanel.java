/*
 * Shows two dial gauges of CPU load, one for the last minute and one for the last five minutes,
 * read from a DeviceInfoLoader. The loader's map is cached in cpuValues so reSetting can redraw
 * from it without fetching again. refresh fetches new values and pushes them only into existing
 * meter plots. Load or parse failures fall back to the shared no-data panel.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

public class CpuChartPanel extends FramedPanel implements Serializable {
    /**
     * Slot 0 holds the one-minute gauge and slot 1 the five-minute gauge. Both are filled by
     * createCPUChart, and refresh dereferences both.
     */
    private GaugeChart[] cpuCharts = new GaugeChart[2];

    /**
     * Last map from the loader, read under the keys last_1minute and last_5minutes. Its values are
     * parsed from their toString text.
     */
    private Map cpuValues = new HashMap();

    public CpuChartPanel(String title, DeviceInfoLoader loader) throws Exception {
        super(title);
        setContent(buildContent(loader));

    }

    /**
     * Stores the loaded map before building, so a later chart-type change can rebuild from it. The
     * catch covers loader errors as well as missing or non-numeric values thrown by
     * buildContent(Map).
     */
    public JComponent buildContent(DeviceInfoLoader loader) {
        try {
            cpuValues = loader.getCPUValue();
            return buildContent(this.cpuValues);
        } catch (Exception e) {
            JComponent output = CiscoSnapshotPanel.buildNoDataPanel();
            return output;
        }
    }

    public JComponent buildContent(Map cpuValues) {
        double last_1min = 0.0D;
        double last_5min = 0.0D;
        JPanel chartsPanel = null;
        ChartData data = CiscoSettings.getCPUSettingData();

        String lab1 = "";
        String lab2 = "";
        Object obj = cpuValues.get("last_1minute");
        // A missing key gives null here and toString throws, which the loader-based overload turns
        // into the no-data panel.
        lab1 = obj.toString();
        last_1min = Double.parseDouble(lab1);
        obj = cpuValues.get("last_5minutes");
        lab2 = obj.toString();
        last_5min = Double.parseDouble(lab2);


        chartsPanel = createCPUChart(last_1min, last_5min, data);
        JScrollPane output = new JScrollPane(chartsPanel);
        output.getViewport().setOpaque(false);
        output.setOpaque(false);
        output.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        output.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return output;
    }

    public JPanel createCPUChart(double lastMin_1, double lastMin_5, ChartData data) {
        JPanel chartsPanel = new JPanel();
        // One row and two columns with a 20 px horizontal gap, so the two gauges sit side by side.
        chartsPanel.setLayout(new GridLayout(1, 2, 20, 10));
        this.cpuCharts[0] = new GaugeChart("CPU", lastMin_1, data, GaugeChart.LAST_1MIN);
        chartsPanel.add(this.cpuCharts[0].getCpanel());
        this.cpuCharts[1] = new GaugeChart("CPU", lastMin_5, data, GaugeChart.LAST_5MIN);
        chartsPanel.add(this.cpuCharts[1].getCpanel());

        return chartsPanel;
    }

    /**
     * Compares the type argument with the chart type in data. When both are 0, the bands of the
     * existing gauges are redrawn. When they differ, the content is rebuilt from the cached
     * cpuValues. When they are equal and non-zero, nothing changes.
     */
    public void reSetting(ChartData data, int type) {
        // meter charts are updated in place; a changed chart type rebuilds the content
        if (type == 0) {
            if (data.getChartType() == 0) {
                double normalStart = Double.parseDouble(data.getNormalStart());
                double normalEnd = Double.parseDouble(data.getNormalEnd());
                double warningStart = Double.parseDouble(data.getWarningStart());
                double warningEnd = Double.parseDouble(data.getWarningEnd());
                double criticalStart = Double.parseDouble(data.getCriticalStart());
                double criticalEnd = Double.parseDouble(data.getCriticalEnd());
                for (int i = 0, length = this.cpuCharts.length; i < length; i++) {
                    if (this.cpuCharts[i] == null) {
                        continue;
                    }
                    JFreeChart ciscoChart = this.cpuCharts[i].getCiscoChart();
                    MeterPlot plot = (MeterPlot) ciscoChart.getPlot();
                    plot.clearIntervals();
                    // The dial spans normalStart to criticalEnd. With bands 0-60, 60-80 and
                    // 80-100, the scale runs from 0 to 100 and the three coloured intervals cover
                    // it in order.
                    plot.setRange(new Range(normalStart, criticalEnd));
                    plot.addInterval(new MeterInterval(CiscoSettings.NORMAL, new Range(normalStart, normalEnd), Color.GREEN, new BasicStroke(2.0F), null));
                    plot.addInterval(new MeterInterval(CiscoSettings.WARNING, new Range(warningStart, warningEnd), Color.YELLOW, new BasicStroke(2.0F), null));
                    plot.addInterval(new MeterInterval(CiscoSettings.CRITICAL, new Range(criticalStart, criticalEnd), Color.RED, new BasicStroke(2.0F), null));
                    ciscoChart.fireChartChanged();
                }
                return;
            }
        }
        if (type != data.getChartType()) {
            CpuChartPanel temp = this;
            // The rebuild is skipped unless both cached keys are present, because
            // buildContent(Map) would otherwise throw outside any catch.
            Object tempVal = this.cpuValues.get("last_1minute");
            if (tempVal != null) {
                tempVal = temp.cpuValues.get("last_5minutes");
                if (tempVal != null)
                    temp.setContent(buildContent(temp.cpuValues));
            }
        }
    }

    /**
     * Fetches fresh values into cpuValues. When the settings are a meter chart, each gauge gets a
     * new value dataset; with any other chart type, the method returns without touching the
     * display.
     */
    public void refresh(DeviceInfoLoader loader) {
        try {
            this.cpuValues = loader.getCPUValue();
            ChartData temp_data = CiscoSettings.getCPUSettingData();
            // If either key is missing, the gauges are replaced by the no-data panel. Any
            // exception, such as a null map or an unparsable value, does the same.
            if ((this.cpuValues.get("last_1minute") != null) && (this.cpuValues.get("last_5minutes") != null)) {
                Object tempVal = temp_data;
                if (((ChartData) tempVal).getChartType() != 0) {
                    return;
                }
                double _last_1min = Double.parseDouble(this.cpuValues.get("last_1minute").toString());
                double _last_5min = Double.parseDouble(this.cpuValues.get("last_5minutes").toString());
                for (int i = 0, length = this.cpuCharts.length; i < length; i++) {
                    JFreeChart temp_chart = this.cpuCharts[i].getCiscoChart();

                    MeterPlot temp_plot = (MeterPlot) temp_chart.getPlot();


                    DefaultValueDataset dataSet = null;
                    // Index 0 takes the one-minute value and index 1 the five-minute value,
                    // matching the order used in createCPUChart.
                    if (i == 0) {
                        dataSet = new DefaultValueDataset(_last_1min);
                    }
                    if (i == 1) {
                        dataSet = new DefaultValueDataset(_last_5min);
                    }
                    temp_plot.setDataset(dataSet);
                    temp_chart.fireChartChanged();
                }
                return;
            }
            this.setContent(CiscoSnapshotPanel.buildNoDataPanel());
        } catch (Exception e) {
            this.setContent(CiscoSnapshotPanel.buildNoDataPanel());
        }
    }

}
