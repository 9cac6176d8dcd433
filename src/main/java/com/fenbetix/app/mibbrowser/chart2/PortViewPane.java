/*
 * Shows port charts in five bottom tabs: bandwidth, input and output utilization, and input and
 * output error percentage. They share a pie panel and a toolbar. The constructor only stores the
 * listeners and starts a ConnectThread with this pane and the agent. initComponent builds the tabs
 * and registers the chart panes, and initUpdateThread starts a ChartUpdateThread. Samples are
 * pushed through updateAllPieAndXYChartData to the panes gathered in _allPortPaneList, and
 * endAllSessions stops the update thread.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.SwitchPortView2;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.jfree.data.time.Millisecond;

/**
 * Port util and error chart pane
 *
 */
public class PortViewPane extends BaseTablePanel implements PortUtilSessionHost {
	/**
	 * Filled by initPieChartPaneListeners with each PortChartPane tab. The update and clear
	 * methods iterate over it, so they act on nothing until it is filled.
	 */
	private final List _allPortPaneList = new ArrayList();
	/**
	 * Stays null until initUpdateThread runs.
	 */
	private ChartUpdateThread _updateThread;
	JTabbedPane _tabPane;
	InterfaceMonitor _portDataCollector;
	ActionListener[] _actionListeners;
	AgentProperties _agentProp;

	static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause");
	static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");
	static final Icon PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
	static final Icon CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");
	/**
	 * Static flag set to true in initComponent, at the same point where SwitchPortView2's flag is
	 * set to false.
	 */
	public static boolean _isPortViewPane = false;

	public PortViewPane(AgentProperties tarAgent, ActionListener[] listeners) throws Exception {
		_actionListeners = listeners;
		// No components are built here, so _tabPane stays null until initComponent runs.
		new ConnectThread(this, tarAgent).start();
	}

	final void initComponent() throws Exception {
		_tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
		ChartToolBarHandler handler = new ChartToolBarHandler(this, _tabPane, _actionListeners);
		// The pie panel is created first because each chart pane is constructed with its
		// checker-to-chart-pane map.
		final PortPieChartsPanel pie = new PortPieChartsPanel(_portDataCollector);
		_tabPane.addChangeListener(new PortTabChangeListener(this, pie, handler));

		_isPortViewPane = true;
		SwitchPortView2._isSwitchPortView = false;
		final BandwidthUtilizationPane bandwidth = new BandwidthUtilizationPane(pie.getChecker2ChartPaneMap(), _portDataCollector);
		final InputUtilizationPane inputUtil = new InputUtilizationPane(pie.getChecker2ChartPaneMap(), _portDataCollector);
		final OutputUtilizationPane outputUtil = new OutputUtilizationPane(pie.getChecker2ChartPaneMap(), _portDataCollector);
		final InputErrorPane inputError = new InputErrorPane(pie.getChecker2ChartPaneMap(), _portDataCollector);
		final OutputErrorPane outputError = new OutputErrorPane(pie.getChecker2ChartPaneMap(), _portDataCollector);
		_tabPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Util"), bandwidth);
		_tabPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Util"), inputUtil);
		_tabPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Util"), outputUtil);
		_tabPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error %"), inputError);
		_tabPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error %"), outputError);

		// The first tab is selected, and only the bandwidth pane is marked as started, so at first
		// only it accepts data in updateAllPieAndXYChartData.
		_tabPane.setSelectedIndex(0);
		bandwidth.setUpdateStatus(true);

		// register as PieChartPaneListener's listener
		initPieChartPaneListeners(pie);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(_tabPane, BorderLayout.CENTER);
		panel.add(handler.getToolBar(), BorderLayout.NORTH);
		add(new JScrollPane(panel), BorderLayout.CENTER);
	}

	/**
	 * Walks every tab, adding each PortChartPane to _allPortPaneList and its time-series panes to
	 * one list, which is then passed to the pie panel. If isNotInverted is false, it returns at
	 * the first tab without registering anything. Calling it a second time would add the same
	 * panes again.
	 */
	public void initPieChartPaneListeners(final PortPieChartsPanel pie) {
		boolean notInvert = PortChartPane.isNotInverted();
		List seriesPaneList = new ArrayList();
		for (int i=0, size=_tabPane.getTabCount(); i<size; i++) {
			Component comp = _tabPane.getComponentAt(i);
			if( !notInvert ) {
				return;
			}
			if( notInvert ) {
				if (comp instanceof PortChartPane) {
					PortChartPane portPane = (PortChartPane) comp;
					_allPortPaneList.add(portPane);
					seriesPaneList.addAll(portPane.getAllTimeSeiresPanes());
				}
			}
		}
		pie.initPortPieChartListeners(seriesPaneList);
	}

	final void initUpdateThread(SnmpSession currentSession, AgentProperties sources) throws Exception {
		// The thread is given this pane, the data collector, the session and the sources.
		_updateThread = new ChartUpdateThread(this, _portDataCollector, currentSession, sources);
		_updateThread.start();
	}

	/**
	 * Whether the <code>PortChartPane</code> instance is the current selected tab component
	 */
	protected boolean isSelectedComponent(PortChartPane panel) {
		Component comp = _tabPane.getSelectedComponent();
		return comp.equals(panel);
	}

	/**
	 * Updating pie chart and time series data in all port chart panes
	 * @param val
	 * @param now
	 */
	public void updateAllPieAndXYChartData(Integer val, Millisecond now) {
		// For each pane that has started updating and is not waiting, the time series gets the
		// sample, while the pie dataset is updated only for the selected tab. For example, with
		// the bandwidth tab selected, only its pie changes. The loop is skipped when the invert
		// flag is set.
		boolean isInvert = PortChartPane.getInvertFlag();
		for (int i = 0, size = _allPortPaneList.size(); !isInvert && i < size; i++) {
			PortChartPane pane = (PortChartPane) _allPortPaneList.get(i);
			// only update data in "update started" panes that are not waiting
			if (pane.isStartUpdate() && !pane.isWaiting()) {
				if (isSelectedComponent(pane)) {
					pane.updatePieDataset(val);
				}
				pane.updateTimeSeriesData(val, now);
			}
			if( isInvert ) {
				break;
			}
		}
	}

	/**
	 * Clear all pie chart and time series dataset
	 */
	public void clearAllPieAndXYChartData() {
		boolean isInvert = PortChartPane.getInvertFlag();
		// Clears every registered pane regardless of its update state. It stops after the first
		// pane when the invert flag is set.
		for (int i = 0, size = _allPortPaneList.size(); i < size; i++) {
			PortChartPane pane = (PortChartPane) _allPortPaneList.get(i);
			pane.clearChartData();
			if( isInvert ) {
				break;
			}
		}
	}

	/**
	 * An argument typed as PortChartPane resolves to the more specific overload above; this one
	 * serves other components.
	 */
	protected boolean isSelectedComponent(JComponent panel) {
		Component comp = _tabPane.getSelectedComponent();
		return comp.equals(panel);
	}

	@Override
	public void endAllSessions() {
		// Ending the sessions here only means stopping the update thread.
		endUpdateThread();
	}

	@Override
	public CloseListener getCloseListener() {
		return new PortPaneCloseListener(this);
	}

	public void endUpdateThread() {
		// Without the invert flag, this returns quietly if initUpdateThread never ran.
		boolean isInvert = PortChartPane.getInvertFlag();
		if( !isInvert ) {
			if( _updateThread== null) {
				return;
			}
		}
		_updateThread.endUpdate();
	}

	@Override
	protected String getAction() {
		return ViewType.PORTVIEW;
	}

	@Override
	protected AgentProperties getAgentProperties() {
		return _agentProp;
	}
}
