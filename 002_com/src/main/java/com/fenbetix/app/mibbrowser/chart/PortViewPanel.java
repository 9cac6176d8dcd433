/*
 * A session panel for the port view. The constructor stores the action listeners and starts a
 * PortViewInitThread. initComponent builds a bottom-tabbed pane of five chart tabs that share one
 * pie-chart grid's map and the data collector, plus a control toolbar. Tabs that are
 * PortSummaryPane instances are registered in _allPortPaneList, which the update and clear methods
 * walk. initUpdateThread starts the PortUpdateThread, and endAllSessions stops it.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.SwitchPortPane;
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
 * PortView Pane. This pane contains all tabs of PortSummary panes. 
 */
public class PortViewPanel extends AbstractSessionPanel implements Configurable {
  /**
   * Filled by initPieChartPaneListeners; the update and clear methods do nothing until it has run.
   */
  private List _allPortPaneList = new ArrayList();
  /**
   * Null until initUpdateThread runs, which endUpdateThread checks for.
   */
  private PortUpdateThread _updateThread;
  JTabbedPane _tabPane;
  InterfaceMonitor _portDataCollector;
  ActionListener[] _actionListeners;
  AgentProperties _agentProp;
  static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause");
  static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");  
  static final Icon PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
  static final Icon CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");
  /**
   * Static, so every instance shares it; initComponent sets it and clears
   * SwitchPortPane._isSwitchPortView, so the two flags flip together.
   */
  public static boolean _isPortViewPane = false;

  public PortViewPanel(AgentProperties agentProperties, ActionListener[] actionListeners) throws Exception {
	_actionListeners = actionListeners;
    // Construction returns at once; the rest of the setup happens on the started init thread,
    // which receives the agent properties.
    PortViewInitThread t = new PortViewInitThread(this, agentProperties);
	t.start();
  }	

  final void initComponent() throws Exception {
    _tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
    ChartControlPanel controlPanel = new ChartControlPanel(this, _tabPane, _actionListeners);
    PortPieChartGrid grid = new PortPieChartGrid(_portDataCollector);
    // Registered before any tab is added, so it also receives the change event fired when the
    // first added tab becomes selected.
    _tabPane.addChangeListener(new TabChangeListener(this, grid, controlPanel));
		_isPortViewPane = true;
		SwitchPortPane._isSwitchPortView = false; 
		
    // All five chart panes share the grid's map and the same collector.
    BandwidthChartPane bwPane = new BandwidthChartPane(grid.getChecker2ChartPaneMap(), _portDataCollector);
    InputUtilChartPane inputUtilPane = new InputUtilChartPane(grid.getChecker2ChartPaneMap(), _portDataCollector);
    OutputUtilChartPane outputUtilPane = new OutputUtilChartPane(grid.getChecker2ChartPaneMap(), _portDataCollector);
    InputErrorChartPane inputErrorPane = new InputErrorChartPane(grid.getChecker2ChartPaneMap(), _portDataCollector);
    OutputErrorChartPane outputErrorPane = new OutputErrorChartPane(grid.getChecker2ChartPaneMap(), _portDataCollector);

    _tabPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Util"), bwPane);
    _tabPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Util"), inputUtilPane);
    _tabPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Util"), outputUtilPane);
    _tabPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error %"), inputErrorPane);
    _tabPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error %"), outputErrorPane);

    _tabPane.setSelectedIndex(0);//set bw pane selected default
    // Only the bandwidth pane starts with updating enabled.
    bwPane.setUpdateStatus(true);//allow bw pane to update data

    // Must run after the tabs are added, because it finds the panes by walking the tab pane.
    initPieChartPaneListeners(grid);
  
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(_tabPane, BorderLayout.CENTER);
    panel.add(controlPanel.getToolBar(), BorderLayout.NORTH);    
    
    add(new JScrollPane(panel), BorderLayout.CENTER);
  }
   
  //add selectedlistener for table and series
  public void initPieChartPaneListeners(PortPieChartGrid grid) {
    // Registers each PortSummaryPane tab and gathers its time-series panes; calling this twice
    // would register every pane twice.
    List allTimeSeriesPaneList = new ArrayList();
    String[] strs = PortSummaryPane.getSharedStrings();  	
    
    for (int i = 0, n = _tabPane.getTabCount(); i < n; i++) {
      Component comp = _tabPane.getComponentAt(i);
			if (strs != null) return;
			
			if (strs == null) {
				if (comp instanceof PortSummaryPane) {
					PortSummaryPane pane = (PortSummaryPane)comp;
					_allPortPaneList.add(pane);
					allTimeSeriesPaneList.addAll(pane.getAllTimeSeiresPanes());
				}
			}
			if (strs != null) break;
		}
    // The grid receives the time-series panes of all tabs in one combined list.
    grid.initPortPieChartListeners(allTimeSeriesPaneList);
  }
	
  
  final void initUpdateThread(SnmpSession snmpSession, AgentProperties agentProperties) throws Exception {
    _updateThread = new PortUpdateThread(this, _portDataCollector, snmpSession, agentProperties);    
    _updateThread.start();
  }
  
  //check if this pane is selected pane
  protected boolean isSelectedComponent(PortSummaryPane pane) {
    return (_tabPane.getSelectedComponent()).equals(pane);      
  }
   
  /**
   * For each pane that has started updating and is not waiting, adds the sample to its time series
   * and refreshes its pie only if it is the selected tab. With three started panes, the second one
   * selected and none waiting, all three get the point and only the second one's pie changes; a
   * waiting pane gets neither.
   */
  public void updateAllPieAndXYChartData(Integer num, Millisecond time) {
    String[] strs = PortSummaryPane.getSharedStrings();
		int i = 0;
		while (i < _allPortPaneList.size()) {
			PortSummaryPane pane = (PortSummaryPane)_allPortPaneList.get(i);
			if (strs != null) break;
			
			if (strs == null) {			 
				if (pane.isStartUpdate()) {
					boolean flag = pane.isWaiting();
					if (strs == null) {
						if (flag) {
							i++;
							continue;
						}

						flag = isSelectedComponent(pane);
					}
					if (flag) {
						pane.updatePieDataset(num);
					}
					pane.updateTimeSeriesData(num, time);
				}
				i++;
			}
			if (strs != null) break;
		}
  }
  
  public void clearAllPieAndXYChartData() {
    String[] strs = PortSummaryPane.getSharedStrings();
		int i = 0;
		int size = _allPortPaneList.size();
		while (i < size) {
			((PortSummaryPane)_allPortPaneList.get(i)).clearChartData();
			i++;
			if (strs != null) break;
		}		
  }
  
//check if this pane is selected pane
protected boolean isSelectedComponent(JComponent comp) {
  // A PortSummaryPane argument picks the more specific overload above; this one serves other
  // components.
  return _tabPane.getSelectedComponent().equals(comp);      
}

@Override
public void endAllSessions() {
	endUpdateThread();	
}
	
@Override
public CloseListener getCloseListener() {
	return new PanelCloseListener(this);
}
  
  /**
   * Returns quietly when no update thread was ever started; otherwise asks that thread to end.
   */
  public void endUpdateThread() {
    String[] strs = PortSummaryPane.getSharedStrings();
		PortUpdateThread thread = _updateThread;
		if (strs == null) {
			if (thread == null)
				return;
			thread = _updateThread;
		}
		thread.endUpdate();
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
