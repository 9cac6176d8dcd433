/*
 * Shows temperatures as a bar chart built from the loader's map, or a no-data panel when the map
 * is empty or loading fails. The chart is kept in a field so refresh can replace its dataset, bar
 * paints and renderer in place. If no chart was built at first, refresh does nothing and the panel
 * stays on no data.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.Paint;
import java.io.Serializable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.DefaultCategoryDataset;

public class TemperatureChartPanel extends FramedPanel implements Serializable {
    /**
     * Set only when the first load returned at least one entry.
     */
    private JFreeChart chart;

    public TemperatureChartPanel(String title, DeviceInfoLoader loader) {
        super(title);
        setContent(buildContent(loader));
    }

    public JComponent buildContent(DeviceInfoLoader loader) {
        JScrollPane output;
        try {
            Map map = loader.getTemperature();
            JPanel panel = null;
            if (map.size() > 0) {
                this.chart = GaugeChart.createTempeChart(map);
                panel = new ChartPanel(this.chart);
                ((ChartPanel) panel).setMouseZoomable(false);
            } else {
                panel = CiscoSnapshotPanel.createNoDataPanel();
            }
            output = new JScrollPane(panel);
        } catch (Exception e) {
            e.printStackTrace();
            JPanel panel = CiscoSnapshotPanel.createNoDataPanel();
            output = new JScrollPane(panel);
        }
        output.getViewport().setOpaque(false);
        output.setOpaque(false);
        output.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        output.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        output.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return output;
    }

    public void refresh(DeviceInfoLoader loader) {
        try {
            if (this.chart != null) {
                Map map = loader.getTemperature();
                CategoryPlot plot = (CategoryPlot) this.chart.getPlot();
                plot.getDataset();

                // The dataset, paints and labels are all rebuilt from the new map each time, so
                // changes to the set of map entries appear on the next refresh.
                DefaultCategoryDataset data = GaugeChart.createDefaultDataset(map);
                plot.setDataset(data);
                Paint[] p = GaugeChart.createPaint(map);
                PaintBarRenderer render = new PaintBarRenderer(p);

                // Tool tips and labels apply to series 0 only.
                render.setSeriesToolTipGenerator(0, new TemperatureToolTipGenerator(data, map));
                render.setSeriesItemLabelGenerator(0, new CelsiusLabelGenerator(data));
                render.setSeriesItemLabelsVisible(0, Boolean.TRUE);
                // A value of 0.1 caps each bar at a tenth of the available width, so a small
                // number of entries does not produce very wide bars.
                render.setMaximumBarWidth(0.1D);
                plot.setRenderer(render);
                this.chart.fireChartChanged();
            }
        } catch (Exception e) {
        }
    }
}
