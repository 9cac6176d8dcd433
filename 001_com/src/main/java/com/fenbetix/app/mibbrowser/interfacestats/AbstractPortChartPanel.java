package com.fenbetix.app.mibbrowser.interfacestats;

import com.valnedor.MultiSplitPane;
import com.fenbetix.util.FormUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;

/**
 * 
 * This class is the tab main panel container which contains 
 * pie chart and tab pane corresponding to each tab.
 * 
 */
public abstract class AbstractPortChartPanel extends JPanel {

	private Map pieChartPanes = new HashMap();

	private AbstractTimeSeriesPane curvePane;

	private boolean startUpdate = false;

	private boolean waiting = false;

	private InterfaceStatsCollector portData;

	private JPanel pieChartPanel;
	
	/**
     * Constructor for 'all ports' tab
     * @param pieChartPanes
     * 				map of all pie chart panes
     * @param portStats
     * 				<code>this.portData</code>
     */
	public AbstractPortChartPanel(Map pieChartPanes,
			InterfaceStatsCollector portStats) {
		super(new BorderLayout());
		this.pieChartPanes = pieChartPanes;
		this.portData = portStats;
		super.add(createMainPanel(), "Center");
	}
	
	/**
	 * Constructor for single port chart pane
	 * @param portStats
	 * 			<code>this.portData</code>
	 */
	public AbstractPortChartPanel(InterfaceStatsCollector portStats) {
		super(new BorderLayout());
		portData = portStats;
		super.add(initCurvePane(), "Center");
	}

	/**
	 * initialize curve pane for single port chart pane
	 * @return
	 *      the line chart panel related to this tab
	 */
	private JPanel initCurvePane() {
		curvePane = getPortCurvePane(portData);
		return curvePane;
	}
	
	/**
	 * Builds the 'all ports' layout, with the pie area in the first half of a split and the curve
	 * pane in the second. Only this path creates pieChartPanel.
	 */
	private JPanel createMainPanel() {
		MultiSplitPane splitPane = new MultiSplitPane(false);
		splitPane.setDividerSize(5);

		pieChartPanel = new JPanel(new BorderLayout());
		// Called while the superclass constructor is still running, before subclass fields are
		// set, so implementations must use the argument and not their own fields.
		curvePane = getPortCurvePane(portData);

		// Buttons take the East side. The Center slot is left for the pie grid that
		// addPortPieChartComponent adds later.
		pieChartPanel.add(this.createButtonPanel(), "East");
		JScrollPane scrollPane = new JScrollPane(pieChartPanel);
		scrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The pie area and the curve pane are weighted 4 to 6.
		splitPane.addFirst(scrollPane, 4f);
		splitPane.addLast(curvePane, 6f);
		return splitPane;
	}

	/**
	 * add JCompont to center of pie chart panel
	 * @param component
	 * 			pie chart pane
	 */
	protected void addPortPieChartComponent(JComponent component) {
		// Needs the 'all ports' constructor. The single-port constructor leaves pieChartPanel
		// unset.
		pieChartPanel.add(component, "Center");
	}
	
	/**
	 * Get curve pane related to this tab
	 * @param dataManager The data manager for this tab
	 * @return The curve panel
	 */
	public abstract AbstractTimeSeriesPane getPortCurvePane(InterfaceStatsCollector dataManager);

	/**
	 * Clear curve data and pie chart data when stop update
	 */
	public void clearChartData() {
		
		Iterator iter = pieChartPanes.values().iterator();
		while (iter.hasNext()) {
			PortPieChart dataPane = (PortPieChart) iter.next();
			JFreeChart pieChart = dataPane.getChart();
			PiePlot plot = (PiePlot) pieChart.getPlot();
			DefaultPieDataset piedataset = (DefaultPieDataset) plot.getDataset();
			// Holds the dataset's monitor so code that locks the same dataset never sees it half
			// reset.
			synchronized (piedataset) {
				// Selected charts show the label "0.0" after a stop.
				this.resetPieChartDataset(dataPane, piedataset, String.valueOf(0.0));
			}
		}
		this.clearAllSeries();
	}

	public void resetPieChartDataset(PortPieChart chartPane, DefaultPieDataset dataset,
			String label) {
		int datasetCount = dataset.getItemCount();
		// An empty dataset stays empty, for example after clearPieData removed its keys for a down
		// port.
		if (datasetCount <= 0) {
			return;
		}
		// Values are in degrees, and Used plus Unused is always 360. This is an empty slice and a
		// full circle.
		dataset.setValue("Used", 0d);
		dataset.setValue("Unused", 360d);
		// Reuses the count as a flag, so the label changes only for a checked chart.
		datasetCount = chartPane.isCheckBoxSelected() ? 1 : 0;
		if (datasetCount == 0) {
			return;
		}
		chartPane.setResultLabeText(label);
	}

	/**
	 * Remove all set curve panel data
	 */
	public void clearAllSeries() {
		curvePane.clearAllTimeSeries();
	}

	/**
	 * Create button panel for pie chart
	 * @return button panel
	 */
	private JPanel createButtonPanel() {
		FormLayout fl = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(0.5),FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," 
					+"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(fl);

		JButton selectAll = new JButton(MibBrowserUtil.getString(
				"SelectAll", "Select All"));
		selectAll.addActionListener(new ChartTabActionListener(this));
		JButton clearAll = new JButton(MibBrowserUtil
				.getString("ClearAll", "Clear All"));
		clearAll.addActionListener(new ClearAllListener(this));

		CellConstraints cc = new CellConstraints();
		buttonPanel.add(selectAll, cc.xy(2, 2));
		buttonPanel.add(clearAll, cc.xy(2, 4));

		FormUtil.addFillComponents(buttonPanel, new int[] {1, 2, 3 },
				new int[] {1, 2, 3, 4, 5, 6, 7 });
		return buttonPanel;
	}

	/**
	 * Set check box in tab pane button panel
	 * 
	 * @param comp
	 *            The button panel
	 * @param isChecked
	 *            check box status
	 */
	private void setCheckBoxesRecursive(JComponent comp, boolean isChecked) {

		if (comp == null)
			return;
		int count = comp.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component subcomp = comp.getComponent(i);
			if (subcomp instanceof JComponent) {
				if (subcomp instanceof PortPieChart) {
					((PortPieChart) subcomp).setCheckBoxStatus(isChecked);
				} else
					setCheckBoxesRecursive((JComponent) subcomp, isChecked);
			}
		}
	}

	/**
	 * Update pie chart dataset related to input.
	 * @param ifIndex
	 *            ifIndex
	 */
	public void updatePieDataset(Integer ifIndex) {
		// Unchecked or down interfaces are skipped. ifIndex must be a key of pieChartPanes.
		if (!checkData(ifIndex))
			return;
		PortPieChart chartPane = (PortPieChart) pieChartPanes.get(ifIndex);
		JFreeChart chart = chartPane.getChart();
		PiePlot plot = (PiePlot) chart.getPlot();
		double[] values = new double[] { this.getResult(ifIndex) };
		StringBuffer labels = new StringBuffer();
		// Runs once, since values holds a single result.
		for (int j = 0; j < values.length; j++) {
			
			DefaultPieDataset piedataset = (DefaultPieDataset) plot.getDataset();
			// A result of -1 resets the pie and clears the label instead of drawing it.
			if (values[j] == -1) {
				this.resetPieChartDataset(chartPane, piedataset, null);
			} else {
				// Percent scaled to degrees: 25% gives Used 90 and Unused 270.
				piedataset.setValue("Used", 360* (values[j]/ 100)); 
				piedataset.setValue("Unused", 360 - 360 * (values[j]/ 100));
				labels.append(formatPercent(values[j])).append(" %");
				
				chartPane.setResultLabeText(labels.toString());
			}
		}
	}

	protected boolean checkData(Integer ifIndex) {
		// A missing ifIndex key gives a null pane and fails on getChart.
		PortPieChart chartPane = ((PortPieChart) pieChartPanes.get(ifIndex));
		JFreeChart chart = chartPane.getChart();
		PiePlot plot = (PiePlot) chart.getPlot();

		boolean flag = chartPane.isCheckBoxSelected();
		
		if (flag) {
			boolean isDown = portData.isDown(ifIndex);
			// For a down port the keys are removed and the "down" message is shown, so the pie
			// stays blank until data is set again.
			if (isDown) {
				plot.setNoDataMessage(MibBrowserUtil.getString("down"));
				chartPane.setResultLabeText(null);
				clearPieData(plot);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Get the percent value shown for the given interface
	 * 
	 * @param ifIndex
	 *            ifIndex
	 * @return percent value
	 */
	protected abstract double getResult(Integer ifIndex);

	/**
	 * Get chart tab title
	 * @return The chart tab title
	 */
	protected abstract String getTitle();

	/**
	 * Set wait status
	 * @param b
	 */
	public void setWaitStatus(boolean b) {
		waiting = b;
	}
	/**
	 * return wait status
	 * @return wait status
	 */
	public boolean isWaiting() {
		return waiting;
	}
	/**
	 * Set update status
	 * @param b
	 */
	public void setUpdateStatus(boolean b) {
		startUpdate = b;
	}
	/**
	 * return update status
	 * @return update status
	 */
	public boolean isStartUpdate() {
		return startUpdate;
	}

	/**
	 * Add a time point and value which are related to <i>ifindex</i> to related
	 * curve panel
	 * @param ifIndex
	 * 			interface index
	 * @param timeSeriesInterval
	 * 			time span point
	 */
	public void updateTimeSeriesData(Integer ifIndex,
			Millisecond timeSeriesInterval) {
		boolean flag = portData.isDown(ifIndex);
		// Down or failing interfaces add no point to the curve.
		if (flag || portData.isWorkError(ifIndex))
			return;
	
		flag = portData.isFirstCount(ifIndex);

		// No point is added on an interface's first count.
		if (flag)
			return;
		double percent = this.getResult(ifIndex);
		curvePane.updateTimeSeriesDataset(ifIndex, timeSeriesInterval,
				percent);
	}

	/**
	 * return this tab's curve panes
	 */
	public List getAllTimeSeiresPanes() {
		return curvePane.getAllTimeSeriesPanes();
	}

	/**
	 * format percent value, if percent = 100, format to "100", if 10 <percent
	 * <100 format to one remainders, if percent < 10 format to two remainders
	 * @param percent
	 * 			rate need format
	 * @return
	 * 		formated rate
	 */
	private String formatPercent(double percent) {
		// Examples: 100.7 gives "100" (truncated), 45.67 gives "45.7", 3.456 gives "3.46". Values
		// below 10, including negatives, use two decimals.
		String result;
		DecimalFormat df = new DecimalFormat("0.00");
		if (percent > 100 || percent == 100) {
			result = String.valueOf((int) percent);
		} else {
			if (percent > 10 || percent == 10) {
				df = new DecimalFormat("0.0");
			}
			result = String.valueOf(df.format(percent));
		}
		return result;
	}

	/**
	 * Remove keys of input <i>plot</i> 's pie data set
	 * @param plot 
	 * 			the interface related pie plot 
	 * 
	 */
	private void clearPieData(PiePlot plot) {
		DefaultPieDataset dataSet = (DefaultPieDataset) plot.getDataset();
		List<?> keys = dataSet.getKeys();
		int index = 0;
		// index moves with the iterator, so keys.get(index) is the key just returned by next().
		for (Iterator iter = keys.iterator(); iter.hasNext(); index++) {
			if (dataSet.getIndex((Comparable<?>) iter.next()) != -1)
				dataSet
						.remove((Comparable<?>) keys.get(index));
		}
	}
	
	/**
	 * Package-level entry to the private recursion, used by the button listeners.
	 */
	static void setCheckBoxes(AbstractPortChartPanel container, JComponent comp, boolean selected) {
		container.setCheckBoxesRecursive(comp, selected);
	}

}
