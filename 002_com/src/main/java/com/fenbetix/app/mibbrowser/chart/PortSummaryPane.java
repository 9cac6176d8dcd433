/*
 * Places a pie chart per port beside Select All and Clear All buttons, with the subclass's curve
 * panel in a split pane weighted 4 to 6. When built without a pie map, it shows the curve panel
 * alone. updatePieDataset turns the subclass's percentage into a Used and Unused split of 360 with
 * a label. updateTimeSeriesData forwards the same percentage to the curve panel for ports that are
 * up, not in error and past their first count. A static string array is shared through
 * getSharedStrings, and while it is unset every method takes its usual path.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.valnedor.MultiSplitPane;
import com.fenbetix.util.GridSpacers;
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
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;

/**
 * Base pane that pairs per-port pie charts with time-series curves fed by a InterfaceMonitor.
 * Subclasses supply the curve pane through getPortCurvePane and the percentage for each port
 * through getResult.
 */
public abstract class PortSummaryPane extends JPanel {

	/**
	 * Maps ifIndex to pie pane; the pie constructor replaces this empty map with the caller's map.
	 */
	private Map _checker2ChartPaneMap = new HashMap();

	/**
	 * Built by the subclass in both constructors; clearAllSeries and the time-series methods use
	 * it.
	 */
	private MultiTimeSeriesPanel _portCurveTabPane;

	private boolean _isUpdate = false;

	private boolean _isWaiting = false;

	private InterfaceMonitor _collector;

	/**
	 * Created only by the pie constructor, and addPortPieChartComponent needs it set.
	 */
	private JPanel _pieChartAndButtonPane;

	/**
	 * getPortCurvePane runs from this superclass constructor, before the subclass's own field
	 * initialisers have run.
	 */
	public PortSummaryPane(Map checker2ChartMap, InterfaceMonitor collector) {
		super(new BorderLayout());
		_checker2ChartPaneMap = checker2ChartMap;
		_collector = collector;
		this.add(getMainPane(), BorderLayout.CENTER);
	}

	/**
	 * Curve-only layout: the pie map stays empty, so clearChartData resets no pies and checkData
	 * rejects every port.
	 */
	public PortSummaryPane(InterfaceMonitor collector) {
		super(new BorderLayout());
		_collector = collector;
		this.add(getPortPane(), BorderLayout.CENTER);
	}

	private JPanel getPortPane() {
		_portCurveTabPane = getPortCurvePane(_collector);
		return _portCurveTabPane;
	}

	private JPanel getMainPane() {
		MultiSplitPane portSplitPane = new MultiSplitPane(false);
		portSplitPane.setDividerSize(5);

		_pieChartAndButtonPane = new JPanel(new BorderLayout());
		_portCurveTabPane = getPortCurvePane(_collector);

		_pieChartAndButtonPane.add(initPortButtonPane(), BorderLayout.EAST);

		JScrollPane pieChartScrollPane = new JScrollPane(_pieChartAndButtonPane);
		pieChartScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		pieChartScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		portSplitPane.addFirst(pieChartScrollPane, 4f);
		portSplitPane.addLast(_portCurveTabPane, 6f);

		return portSplitPane;
	}

	/**
	 * Puts the subclass's pie charts in the centre, with the button column on the east side.
	 */
	protected void addPortPieChartComponent(JComponent comp) {
		_pieChartAndButtonPane.add(comp, BorderLayout.CENTER);
	}

	public abstract MultiTimeSeriesPanel getPortCurvePane(InterfaceMonitor collector);

	/**
	 * Resets every pie to 0 used and 360 unused, holding each dataset's lock while it changes.
	 * Selected panes get the label "0.0", and then every curve series is cleared.
	 */
	public void clearChartData() {
		String[] sharedStrings = getSharedStrings();

		Iterator pieChartPaneIterator = _checker2ChartPaneMap.values().iterator();
		while (pieChartPaneIterator.hasNext()) {
			PortPieChartPane checkerPane = (PortPieChartPane) pieChartPaneIterator.next();
			PiePlot plot = (PiePlot) checkerPane.getChart().getPlot();
			DefaultPieDataset data = (DefaultPieDataset) plot.getDataset();
			synchronized (data) {
				resetPieChartDataset(checkerPane, data, String.valueOf(0.0));
			}
			if (sharedStrings != null) {
				return;
			}
		}

		clearAllSeries();
	}

	/**
	 * With the shared strings unset, an empty dataset is left untouched. Otherwise the pie is set
	 * to all unused, and the label text is applied only when the pane's check box is selected.
	 */
	public void resetPieChartDataset(PortPieChartPane checkerPane, DefaultPieDataset data, String text) {
		String[] sharedStrings = getSharedStrings();
		int itemCount = data.getItemCount();

		if(sharedStrings==null){
			if(itemCount <= 0){
				return;
			}

			data.setValue("Used", 0.0);
			data.setValue("Unused", 360.0);

			itemCount = checkerPane.isCheckBoxSelected() ? 1 : 0;
		}

		if(itemCount==0){
			return;
		}
		checkerPane.setResultLabeText(text);
	}

	public void clearAllSeries() {
		_portCurveTabPane.clearAllTimeSeries();
	}

	/**
	 * Uses three columns and seven rows with the middle column growing. The buttons sit in rows 2
	 * and 4 of that column, and GridSpacers receives every column and row index.
	 */
	private JPanel initPortButtonPane() {
		FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(0.5),FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		JPanel panel = new JPanel();
		panel.setLayout(layout);

		JButton selectAll = new JButton(MibBrowserUtil.getString("SelectAll", "Select All"));
		selectAll.addActionListener(new SelectAllActionListener(this));
		JButton clearAll = new JButton(MibBrowserUtil.getString("ClearAll", "Clear All"));
		clearAll.addActionListener(new ClearAllActionListener(this));
		CellConstraints cc = new CellConstraints();
		panel.add(selectAll, cc.xy(2, 2));
		panel.add(clearAll, cc.xy(2, 4));

		GridSpacers.addFillComponents(panel, new int[] { 1, 2, 3 }, new int[] { 1, 2, 3, 4, 5, 6, 7 });

		return panel;
	}

	/**
	 * Walks the component tree depth first, setting the check box on each pie pane and recursing
	 * into other Swing components but not into pie panes. A null panel does nothing.
	 */
	final void modifyCheckBoxStatus(JComponent panel, boolean status) {
		String[] sharedStrings = getSharedStrings();
		if (panel != null) {
			for (int i = 0, count = panel.getComponentCount(); i < count; i++) {
				Component c = panel.getComponent(i);
				if(sharedStrings==null){
					if (c instanceof JComponent) {
						if(sharedStrings!=null){
							c = (JComponent) c;
						}else{
							if (!(c instanceof PortPieChartPane)) {
								modifyCheckBoxStatus((JComponent) c, status);
								continue;
							}
						}
						((PortPieChartPane) c).setCheckBoxStatus(status);

						if(sharedStrings!=null){
							modifyCheckBoxStatus((JComponent) c, status);
						}
					}
					
				}
				
				
				if(sharedStrings!=null){
					break;
				}
				
			}
		}
	}

	/**
	 * Skips ports that checkData rejects and resets the pie when the result is -1. Otherwise it
	 * scales the percent to degrees: 25 gives Used 90, Unused 270 and the label "25.00 %".
	 */
	public void updatePieDataset(Integer index){
		String[] sharedStrings = getSharedStrings();

		PortPieChartPane checkerPane = null;
		if(sharedStrings==null){
			if(!checkData(index)){
				return;
			}
			
			checkerPane = (PortPieChartPane) _checker2ChartPaneMap.get(index);
		}
		
		PiePlot plot = (PiePlot) checkerPane.getChart().getPlot();

		double result = getResult(index);

		StringBuffer subtitle = new StringBuffer();
		DefaultPieDataset data = (DefaultPieDataset) plot.getDataset();
		
		if(sharedStrings==null){
			if (result == -1) {
				resetPieChartDataset(checkerPane, data, null);
				return;
			}
		
			data.setValue("Used", 360 * (result / 100));
			data.setValue("Unused", 360 - (360 * (result / 100)));
			
			subtitle.append(formatResult(result)).append(" %");
			
			checkerPane.setResultLabeText(subtitle.toString());
		}
		
	}

	/**
	 * Accepts a port only if it has a pie pane with its check box selected and the monitor reports
	 * it up. A selected port that is down also gets the "down" no-data message, a cleared label
	 * and an emptied dataset, so the pie shows the message instead of stale values.
	 */
	protected boolean checkData(Integer index) {
		String[] sharedStrings = getSharedStrings();
		

		PortPieChartPane checkerPane = (PortPieChartPane) _checker2ChartPaneMap.get(index);
		
		
		if(sharedStrings==null){
			if (checkerPane == null) {
				return false;
			}
		}
		
		
		if(sharedStrings!=null){
			return checkerPane.isCheckBoxSelected();
		}
		
		if(checkerPane.isCheckBoxSelected()){
			boolean down = _collector.isDown(index);
			if(sharedStrings!=null){
				return down;
			}
			if(!down){
				return true;
			}

			// The port is down: show the "down" message and clear the pie chart
			PiePlot plot = (PiePlot) checkerPane.getChart().getPlot();
			if(plot!=null) {
				plot.setNoDataMessage(MibBrowserUtil.getString("down"));
				checkerPane.setResultLabeText(null);
				clearPieDatasetValue(plot);
			}
		}
		return false;
	}

	/**
	 * Forwards the subclass's percent only when the port is up, not in error and not on its first
	 * count, checking those conditions in that order.
	 */
	public void updateTimeSeriesData(Integer index, Millisecond millisecond) {
		String[] sharedStrings = getSharedStrings();

		boolean result = _collector.isDown(index);
		if(sharedStrings==null){
			if(result){
				return;
			}
			result = _collector.isWorkError(index);
		}
	
		if(sharedStrings==null){
			if(result){
				return;
			}
			
			if(sharedStrings==null){
				result = _collector.isFirstCount(index);	
			}else{
				double percent = getResult(index);
				_portCurveTabPane.updateTimeSeriesDataset(index, millisecond, percent);
				return;
			}
		}
		
		if(result){
			return;
		}
		
		double percent = getResult(index);

		_portCurveTabPane.updateTimeSeriesDataset(index, millisecond, percent);
	}

	public List getAllTimeSeiresPanes() {
		return _portCurveTabPane.getAllTimeSeriesPanes();
	}

	/**
	 * Values of 100 and above are truncated to an integer, so 100.7 gives "100". Values from 10 up
	 * to 100 keep one decimal, so 12.34 gives "12.3", and smaller ones keep two, so 3.141 gives
	 * "3.14".
	 */
	private String formatResult(double result) {
		DecimalFormat format = new DecimalFormat("0.00");

		if (result > 100 || result == 100) {
			return String.valueOf((int) result);
		} else {
			if (result > 10 || result == 10) {
				format = new DecimalFormat("0.0");
			}
		}

		return String.valueOf(format.format(result));
	}

	/**
	 * Removes each key found in the pie dataset, leaving no values for the plot to draw.
	 */
	private void clearPieDatasetValue(PiePlot plot) {
		String[] sharedStrings = getSharedStrings();
		
		DefaultPieDataset pieDataset = (DefaultPieDataset) plot.getDataset();

		Iterator itKeys = pieDataset.getKeys().iterator();
		while (itKeys.hasNext()) {
			Comparable key = (Comparable) itKeys.next();
			if(sharedStrings==null){
				if(pieDataset.getIndex(key)!=-1 ){
					pieDataset.remove(key);
				}
			}else{
				pieDataset.remove(key);
			}
			if(sharedStrings!=null){
				break;
			}
		}
	}

	/**
	 * Percentage for the port, where updatePieDataset treats -1 as a failed reading.
	 */
	protected abstract double getResult(Integer index);

	protected abstract String getTitle();

	/**
	 * The wait and update flags are only stored here and read back through isWaiting and
	 * isStartUpdate.
	 */
	public void setWaitStatus(boolean isWaiting) {
		_isWaiting = isWaiting;
	}

	public boolean isWaiting() {
		return _isWaiting;
	}

	public void setUpdateStatus(boolean status) {
		_isUpdate = status;
	}

	public boolean isStartUpdate() {
		return _isUpdate;
	}
	  /**
	   * Shared by all instances, and the null value selects the usual path in each method that
	   * checks it.
	   */
	  private static String[] sharedStrings;

  public static void setSharedStrings(String[] sharedStrings) {
    PortSummaryPane.sharedStrings = sharedStrings;
  }

  static {
    if (PortSummaryPane.getSharedStrings() != null)
    {
      PortSummaryPane.setSharedStrings(new String[2]);
    }
  }


  public static String[] getSharedStrings() {
    return sharedStrings;
  }

}
