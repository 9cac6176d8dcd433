/*
 * Shows a device's one-minute and five-minute CPU readings as two side-by-side usage charts inside
 * a framed panel, and keeps them current. The constructor and refresh read a map from the snapshot
 * and parse its "last_1minute" and "last_5minutes" entries as doubles. Any exception, or a missing
 * entry in refresh, puts the no-data panel in place instead. The last map read is kept in
 * _cpuUtilization and the two chart holders in _ciscoCPUChart. reSetting and refresh use them to
 * update the existing plots in place, or to rebuild the whole content from the cached values.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.ChartData;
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
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

public class CpuUtilizationPanel extends FramedPanel implements Serializable
{
	/**
	 * Slot 0 holds the one-minute chart and slot 1 the five-minute chart. refresh resets this to
	 * an empty pair whenever it shows the no-data panel, so later calls rebuild instead of
	 * updating charts that are no longer shown.
	 */
	private UsageChartPanel[] _ciscoCPUChart = new UsageChartPanel[2]; 
	/**
	 * The map most recently read from a snapshot; reSetting rebuilds from it without asking the
	 * device again.
	 */
	private Map _cpuUtilization = new HashMap(); 
	
	public CpuUtilizationPanel(String title,DeviceSnapshot snapshot) throws Exception
	{
		super(title);
		setContent(buildContent(snapshot));
	}
    
    public JComponent buildContent(DeviceSnapshot snapshot)
    {
        try
        {
            // If getCPUValue throws, the field keeps its previous map. A parse failure in the
            // overload below also lands in this catch, including a missing key, where toString is
            // called on null.
            _cpuUtilization = snapshot.getCPUValue(); 
            return buildContent(_cpuUtilization);
        }
        catch (Exception e)
        {
            return CiscoSnapshotPanel.buildNoDataPanel();
        }
    }
	/**
	 * Build the content from the one minute and five minutes CPU values.
	 * @param map
	 * @return JComponent    ---- return the build content.
	 */
    public JComponent buildContent(Map map)
	{
        double cpuOneMinute = 0;  
        double cpuFiveMinute = 0; 
		ChartData csd = CiscoSnapshotSettings.getCPUSettingData();
		
		// Values go through toString, so the map may hold strings or numbers; for example "12"
		// becomes 12.0.
		cpuOneMinute = Double.parseDouble(map.get("last_1minute").toString());
		cpuFiveMinute = Double.parseDouble(map.get("last_5minutes").toString());
		
		// Both charts are built from the same settings object, so they share chart type and
		// interval bands.
		JScrollPane scrollPane = new JScrollPane(createCPUChart(cpuOneMinute,cpuFiveMinute,csd));
	    scrollPane.getViewport().setOpaque(false); 
	    scrollPane.setOpaque(false);
	    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
		return scrollPane;
	}
	
	/**
	 * Create the one minute and five minutes CPU charts.
	 * @param cpuOneMinute
	 * @param cpuFiveMinute
	 * @param parameter
	 * @return JPanel    ---- return the created chart.
	 */
	public JPanel createCPUChart(double cpuOneMinute,double cpuFiveMinute,ChartData parameter)
	{
        JPanel panel = new JPanel();
        // One row, two columns, with a 20-pixel horizontal gap and a 10-pixel vertical gap.
        panel.setLayout(new GridLayout(1,2,20,10));
		// Each holder is kept in the array so reSetting and refresh can reach its JFreeChart
		// later.
		_ciscoCPUChart[0] = new UsageChartPanel("CPU",cpuOneMinute,parameter,UsageChartPanel.LAST_1MIN);
        panel.add(_ciscoCPUChart[0].getCpanel()); 
		_ciscoCPUChart[1] = new UsageChartPanel("CPU",cpuFiveMinute,parameter,UsageChartPanel.LAST_5MIN);
        panel.add(_ciscoCPUChart[1].getCpanel());
		return panel;
	}
	
	/**
	 * Redraw the cpu chart when the settings of CPU interval or 
	 * settings of chart type changed 
	 * @param parameter
	 * @param chartType 
	 * @void.
	 */
	public void reSetting(ChartData parameter,int chartType)
	{
		// Bands are redrawn in place only when both the passed chart type and the type in the
		// settings are 0.
		if (chartType == 0)
		{
			int defaultChartType = parameter.getChartType();
			// chart type 0 is the dial meter
			if (defaultChartType == 0)
			{
				// The bounds arrive as strings and are parsed without a guard, so a non-numeric
				// bound throws NumberFormatException to the caller.
				double normalStart = Double.parseDouble(parameter
						.getNormalStart());
				double normalEnd = Double.parseDouble(parameter.getNormalEnd());
				double warnningStart = Double.parseDouble(parameter
						.getWarningStart());
				double warningEnd = Double.parseDouble(parameter
						.getWarningEnd());
				double criticalStart = Double.parseDouble(parameter
						.getCriticalStart());
				double criticalEnd = Double.parseDouble(parameter
						.getCriticalEnd());
				JFreeChart chart;
				for (int i = 0, length = _ciscoCPUChart.length; i < length; i++)
				{
					if (_ciscoCPUChart[i] != null)
					{
						chart = _ciscoCPUChart[i].getCiscoChart();
					} else
					{
						continue;
					}
					// The cast relies on the chart being a dial meter, which the type-0 checks
					// above select.
					MeterPlot meterPlot = (MeterPlot) chart.getPlot();
					// Old bands are cleared first so the new ones replace them instead of stacking
					// on top.
					meterPlot.clearIntervals();
					// The dial spans from the start of the normal band to the end of the critical
					// band. For example, bands 0–60, 60–80 and 80–100 give a 0–100 dial.
					meterPlot.setRange(new Range(normalStart, criticalEnd));
					meterPlot.addInterval(new MeterInterval(
							CiscoSnapshotSettings.NORMAL, new Range(
									normalStart, normalEnd), Color.GREEN,
							new BasicStroke(2.0f), null));
					meterPlot.addInterval(new MeterInterval(
							CiscoSnapshotSettings.WARNING, new Range(
									warnningStart, warningEnd), Color.YELLOW,
							new BasicStroke(2.0f), null));
					meterPlot.addInterval(new MeterInterval(
							CiscoSnapshotSettings.CRITICAL, new Range(
									criticalStart, criticalEnd), Color.RED,
							new BasicStroke(2.0f), null));
					// Notifies listeners so the chart is repainted with its new bands.
					chart.fireChartChanged();
				}
			}
		}
		// When the settings name a different chart type than the one passed in, the content is
		// rebuilt, but only if both cached values exist. buildContent then reads the type from the
		// settings.
		if (chartType != parameter.getChartType())
		{
			Object cachedValue = _cpuUtilization.get("last_1minute"); 
			if (cachedValue != null)
			{
				cachedValue = _cpuUtilization.get("last_5minutes"); 
				if (cachedValue != null)
				{
					setContent(buildContent(_cpuUtilization)); 
				}
			}			
		}
	}
	
	/**
	 * Refresh the data of cpu.
	 * @param snapshot
	 * @void
	 */
	public void refresh(DeviceSnapshot snapshot)
	{
        try
        {
            _cpuUtilization = snapshot.getCPUValue();
            ChartData parameter = CiscoSnapshotSettings.getCPUSettingData();
            JComponent panel = null;
            if (_cpuUtilization.get("last_1minute") != null)
            {
                if (_cpuUtilization.get("last_5minutes") != null)
                {
                    // An in-place value update needs a dial chart and both holders present. A pie
                    // chart, or charts missing after a no-data state, lead to a full rebuild
                    // instead.
                    if (parameter.getChartType() == 0 && _ciscoCPUChart[0] != null && _ciscoCPUChart[1] != null)
                    {
                        double cpuOneMinute = Double.parseDouble(_cpuUtilization
                                .get("last_1minute").toString());
                        double cpuFiveMinute = Double.parseDouble(_cpuUtilization
                                .get("last_5minutes").toString());
                        JFreeChart chart;
                        for (int i = 0, length = _ciscoCPUChart.length; i < length; i++)
                        {
                            // Both slots are filled and shown when this loop runs.
                            chart =_ciscoCPUChart[i].getCiscoChart();
                            MeterPlot meterPlot = (MeterPlot) chart.getPlot();
                            DefaultValueDataset ds = null;
                            // The loop index picks the value: 0 gets the one-minute reading and 1
                            // the five-minute reading.
                            if (i == 0)
                                ds = new DefaultValueDataset(cpuOneMinute);
                            if (i == 1)
                                ds = new DefaultValueDataset(cpuFiveMinute);
                            meterPlot.setDataset(ds);
                            chart.fireChartChanged();
                        }
                    }
                    else
                    {
                        setContent(buildContent(_cpuUtilization));
                    }
                    // Returning here skips the no-data fallback below, which is reached only when
                    // either key is missing.
                    return;
                }
            }
            // Emptying the array makes the next refresh rebuild the charts instead of updating
            // ones that are no longer displayed.
            _ciscoCPUChart = new UsageChartPanel[2];
            panel = CiscoSnapshotPanel.buildNoDataPanel();
            setContent(panel);
        }
        catch (Exception e)
        {
            _ciscoCPUChart = new UsageChartPanel[2];
            setContent(CiscoSnapshotPanel.buildNoDataPanel());
        }

	}
}
