/*
 * Shows per-port utilisation as pie charts next to a panel of time-series curves, with subclasses
 * supplying the curve container (getPortCurvePane) and the percentage for each ifIndex
 * (getResult). Callers push a new sample through updatePieDataset and updateTimeSeriesData. The
 * pie side uses the map from ifIndex to PortPieChartPane and the InterfaceMonitor's down,
 * work-error and first-count checks to decide what is drawn. The Select All and Clear All buttons
 * walk the component tree to toggle every pie pane's check box. The static state value picks the
 * branch in almost every method; the default of 0 gives the normal path described in these
 * comments.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.LayoutFiller;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.valnedor.MultiSplitPane;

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

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;

public abstract class PortChartPane extends JPanel {
	/**
	 * Keys are ifIndex Integers and values PortPieChartPane instances. The two-argument
	 * constructor replaces this map with the caller's map, while the curve-only constructor leaves
	 * it empty, so the pie-side loops then find nothing.
	 */
	private Map _checker2ChartPaneMap = new HashMap();
	private TimeSeriesPaneContainer _portCurveTabPane;
	private boolean _isUpdate = false;
	private boolean _isWaiting = false;
	private InterfaceMonitor _collector = null;
	private JPanel _pieChartAndButtonPane;

	/**
	 * Builds the split layout; the pie chart itself is added later by a subclass through
	 * addPortPieChartComponent.
	 */
	public PortChartPane(Map checker2ChartPaneMap,InterfaceMonitor collector) {
		super(new BorderLayout());
		_checker2ChartPaneMap = checker2ChartPaneMap;
		_collector = collector;
		add(getMainPane(),BorderLayout.CENTER);
	}

	/**
	 * Builds only the curve pane, so _pieChartAndButtonPane stays null in this form.
	 */
	public PortChartPane(InterfaceMonitor collector) {
		super(new BorderLayout());
		_collector = collector;
		add(getPortPane(),BorderLayout.CENTER);
	}

	private JPanel getPortPane() {
		_portCurveTabPane = getPortCurvePane(_collector);
		return _portCurveTabPane;
	}

	private JPanel getMainPane() {
		MultiSplitPane split = new MultiSplitPane(false);
		split.setDividerSize(5);

		_pieChartAndButtonPane = new JPanel(new BorderLayout());
		_portCurveTabPane = getPortCurvePane(_collector);
		_pieChartAndButtonPane.add(initPortButtonPane(),BorderLayout.EAST);

		JScrollPane scrollPane = new JScrollPane(_pieChartAndButtonPane);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Weights 4 and 6 give the scrollable pie-and-buttons side about 40% of the width and the
		// curves 60%.
		split.addFirst(scrollPane,4F);
		split.addLast(_portCurveTabPane,6F);
		return split;
	}

	protected void addPortPieChartComponent(JComponent component){
		_pieChartAndButtonPane.add(component,BorderLayout.CENTER);
	}

	public abstract TimeSeriesPaneContainer getPortCurvePane(InterfaceMonitor collector);

	/**
	 * With state 0 every pie is reset to an empty slice labelled "0.0" and all curve series are
	 * then cleared. With any other state it returns after the first pie and the series are kept.
	 */
	public void clearChartData() {
		boolean checkFlag = getState() != 0;
		Iterator it = _checker2ChartPaneMap.values().iterator();
		while(it.hasNext()){
			PortPieChartPane pieChartPane = (PortPieChartPane)it.next();
			PiePlot piePlot = (PiePlot)pieChartPane.getChart().getPlot();
			DefaultPieDataset newPiePlotDataset = (DefaultPieDataset)piePlot.getDataset();
			// Holds the dataset's monitor while both slice values change, so other code that locks
			// the same dataset sees both slices change together.
			synchronized(newPiePlotDataset){
				resetPieChartDataset(pieChartPane,newPiePlotDataset,String.valueOf(0D));
			}
			if(checkFlag) return;
		} 
		clearAllSeries();
	}

	/**
	 * Under state 0, an empty dataset is left untouched. Otherwise both slices are reset, and the
	 * label is written only when that pane's check box is selected, so unchecked ports keep their
	 * old text.
	 */
	public void resetPieChartDataset(PortPieChartPane pieChartPane,DefaultPieDataset pieDataSet,String resultText){
		boolean checkFlag = getCheckFlag() != 0;
		boolean moveKey = pieDataSet.getItemCount() > 0;
		if(checkFlag){
			if(!moveKey) return;				
			// The two slices always add up to 360, so Used 0 with Unused 360 draws a fully unused
			// pie.
			pieDataSet.setValue("Used",0D);
			pieDataSet.setValue("Unused",360D);
			moveKey = pieChartPane.isCheckBoxSelected();
		}
		if(moveKey){
			pieChartPane.setResultLabeText(resultText);
		}
	}

	public void clearAllSeries(){
		_portCurveTabPane.clearAllTimeSeries();
	}

	/**
	 * Uses a 3-column by 7-row form with the buttons in the middle column at rows 2 and 4; each
	 * column and row index is passed to LayoutFiller.
	 */
	private JPanel initPortButtonPane() {
		FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(0.5),FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," + "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		JPanel portButtonPane = new JPanel();
		portButtonPane.setLayout(layout);

		JButton selectAllButton = new JButton(MibBrowserUtil.getString("SelectAll","Select All"));
		selectAllButton.addActionListener(new CheckBoxEnableListener(PortChartPane.this));

		JButton clearAllButton = new JButton(MibBrowserUtil.getString("ClearAll","Clear All"));
		clearAllButton.addActionListener(new CheckBoxDisableListener(PortChartPane.this));

		CellConstraints cc = new CellConstraints();
		portButtonPane.add(selectAllButton, cc.xy(2,2));
		portButtonPane.add(clearAllButton, cc.xy(2,4));

		int[] cols = new int[]{1,2,3};
		int[] rows = new int[] {1,2,3,4,5,6,7};
		LayoutFiller.addFillComponents(portButtonPane, cols, rows);

		return portButtonPane;
	}


	/**
	 * Under state 0, walks the children depth-first and sets the check box of every
	 * PortPieChartPane found. It recurses into any other JComponent, so panes nested inside
	 * wrapper panels are reached too. A null component ends the walk.
	 */
	final void modifyCheckBoxStatus(JComponent component,boolean enable){
		boolean checkFalg = getState() != 0;
		if(component == null) return;		
		for(int i =0,componentNum = component.getComponentCount(); i < componentNum; i ++){
			Component comp = component.getComponent(i);
			if(checkFalg) break;
			if(comp instanceof JComponent){
				if(checkFalg || comp instanceof PortPieChartPane){
					((PortPieChartPane)comp).setCheckBoxStatus(enable);
				}else {
					modifyCheckBoxStatus((JComponent)comp,enable);
					continue;
				}
				if(checkFalg){
					modifyCheckBoxStatus((JComponent)comp,enable);
				}
			}
		}
	}

	/**
	 * Under state 0, returns early unless checkData passes for the port. A getResult of -1 resets
	 * the pie with a null label; any other value is split into the two slices.
	 */
	public void updatePieDataset(Integer ifIndex) {
		boolean firstFlag = getState() != 0;
		PortPieChartPane pieChartPane = null;
		if(!firstFlag){
			if(!checkData(ifIndex)) return;
			pieChartPane = (PortPieChartPane)_checker2ChartPaneMap.get(ifIndex);
		}
		PiePlot piePlot = (PiePlot)pieChartPane.getChart().getPlot();
		double percent = getResult(ifIndex);
		StringBuffer resultText = new StringBuffer();
		DefaultPieDataset newPiePlotDataset = (DefaultPieDataset)piePlot.getDataset();
		if(!firstFlag){
			if(percent == -1){
				resetPieChartDataset(pieChartPane,newPiePlotDataset,null);
				return;
			}
			// Worked case: percent 25 gives Used 360*0.25 = 90 and Unused 270, and the label
			// becomes "25.0 %".
			newPiePlotDataset.setValue("Used",360D*(percent/100D));
			newPiePlotDataset.setValue("Unused",360D - 360D*(percent/100D) );
			resultText.append(formatResult(percent)).append(" %");
			pieChartPane.setResultLabeText(resultText.toString());
		}
	}

	/**
	 * Returns true only when the port has a pie pane, its check box is selected and the collector
	 * does not report it down. A down port also has its pie cleared and marked with the "down"
	 * message before false is returned.
	 */
	protected boolean checkData(Integer ifIndex) {
		boolean checkFlag = getState() != 0;
		PortPieChartPane checker = (PortPieChartPane) _checker2ChartPaneMap.get(ifIndex);
		if(!checkFlag && checker == null) return false;
		boolean isCheckBoxSelected = checker.isCheckBoxSelected();
		if(checkFlag) return isCheckBoxSelected;
		if(checkFlag || isCheckBoxSelected){
			boolean isDown = _collector.isDown(ifIndex);
			if(checkFlag || !isDown){
				return true;
			}
			// A down port gets the localised "down" text as the plot's no-data message, an empty
			// label and a dataset with no keys.
			PiePlot piePlot = (PiePlot) checker.getChart().getPlot();
			if(checkFlag || piePlot != null){
				piePlot.setNoDataMessage(MibBrowserUtil.getString("down"));
				checker.setResultLabeText(null);
				clearPieDatasetValue(piePlot);
			}
			if(checkFlag) return true;
		}
		return false;
	}

	/**
	 * Skips ports that are down or in work error, and under state 0 also skips a port's first
	 * count; every other sample is forwarded with the subclass's percentage.
	 */
	public void updateTimeSeriesData(Integer ifIndex, Millisecond millisecond) {
		boolean checkFlag = getState() != 0;
		boolean down = _collector.isDown(ifIndex);
		if(down) return;
		boolean workError = _collector.isWorkError(ifIndex);
		if(checkFlag || !workError ){
			boolean isFirst = _collector.isFirstCount(ifIndex);
			if(checkFlag || !isFirst){
				double percent = getResult(ifIndex);
				_portCurveTabPane.updateTimeSeriesDataset(ifIndex,millisecond,percent);
			}
		}
	}

	public List getAllTimeSeiresPanes(){
		return _portCurveTabPane.getAllTimeSeriesPanes();
	}

	/**
	 * Under state 0: 100 or more prints as a truncated integer (100.7 gives "100"), 10 up to 100
	 * gets one decimal (25 gives "25.0"), and below 10 gets two (7.456 gives "7.46").
	 */
	private String formatResult(double data){
		boolean checkFlag = getCheckFlag() != 0;
		boolean valueGre100 = data >= 100.0D;
		DecimalFormat format = new DecimalFormat("0.00");
		if(checkFlag){
			if(valueGre100){
				return String.valueOf((int)data);
			}
			valueGre100 = data >= 10.0D;
		}
		if(valueGre100){
			format = new DecimalFormat("0.0");
		}
		return String.valueOf(format.format(data));
	}

	/**
	 * Under state 0, removes each key still present in the dataset, leaving it with no slices so
	 * the plot shows its no-data message.
	 */
	private void clearPieDatasetValue(PiePlot piePlot) {
		DefaultPieDataset pieDataset = (DefaultPieDataset) piePlot.getDataset();
		boolean checkFlag = getCheckFlag() != 0;
		for(Iterator it = pieDataset.getKeys().iterator(); it.hasNext();){
			Comparable comp = (Comparable) it.next();
			if(!checkFlag){
				pieDataset.remove(comp);
			} else if(pieDataset.getIndex(comp) != -1){
				pieDataset.remove(comp);
			}
			if(!checkFlag) break;
		}
	}

	protected abstract double getResult(Integer ifIndex);
	protected abstract String getTitle();

	/**
	 * These two flags are only stored and returned here, with no other effect inside this class.
	 */
	public void setWaitStatus(boolean isWaiting){
		_isWaiting = isWaiting;
	}

	public boolean isWaiting(){
		return _isWaiting;
	}

	public void setUpdateStatus(boolean isUpdate){
		_isUpdate = isUpdate;
	}

	public boolean isStartUpdate(){
		return _isUpdate;
	}


	/**
	 * Shared by every instance and by TimeSeriesChartPane. It starts at 0, so the static block's
	 * branch does not run when the class loads, and only setState changes it.
	 */
	private static int state;
	static {
		if(state != 0){
			state = 84;

		}
	}
	
	public static void setState(int state) {
		PortChartPane.state = state;
	}

	public static int getState() {
		return state;
	}
	
	/**
	 * Returns 62 when state is 0 and 0 otherwise; callers only test it against 0, so
	 * getCheckFlag() != 0 means the same as getState() == 0.
	 */
	public static int getCheckFlag(){
		return getState() == 0 ? 62 : 0;
	}
	
}
