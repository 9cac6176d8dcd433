/*
 * Hosts five port chart panes as bottom tabs under a toolbar and drives their data refresh. The
 * constructor only starts a ConnectThread. initComponent builds the tabs around
 * _portDataCollector, which must already be set, and initUpdateThread starts a ChartUpdateThread
 * for the session. Each tab's chart pane is collected into _allPortPaneList and its time series
 * panes are handed to a PortPieChartGrid. updateAllPieAndXYChartData and clearAllPieAndXYChartData
 * then walk that list, and endAllSessions stops the update thread.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.PortSwitchPane;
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
 * This class is used to manage both PortPieChartGrid Panes and PortTimeSeriesPane 
 */
public class PortViewPane extends BasePanel implements Refreshable
{
	/**
	 * Holds the AbstractPortChartPane tabs in tab order once initPieChartPaneListeners has run. It
	 * is empty before that, so updates and clears do nothing.
	 */
	private List _allPortPaneList = new ArrayList();
	
	/**
	 * Null until initUpdateThread runs; endUpdateThread checks for that.
	 */
	private ChartUpdateThread _updateThread;
	
    JTabbedPane _tabPane;
    
    DataCollector _portDataCollector;
    
	ActionListener[] _actionListeners;
	
	// Define actions
    static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause");
    static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");
    
    static final Icon PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
    static final Icon CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");

    AgentProperties _agentProp;
    
    /**
     * Static, so it is shared by all instances. initComponent sets it true while clearing
     * PortSwitchPane._isSwitchPortView, setting the two flags in opposite ways.
     */
    public static boolean _isPortViewPane = false;

    public PortViewPane(AgentProperties agentProp, ActionListener[] actionListeners) throws Exception
    {
    	_actionListeners = actionListeners;
    	
    	ConnectThread thread = new ConnectThread(this, agentProp);
    	thread.start();
    }
    
    final void initComponent() throws Exception
    {
    	_tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
    	
    	ChartToolBar toolBar = new ChartToolBar(this, _tabPane, _actionListeners);
    	
    	PortPieChartGrid piePane 		= new PortPieChartGrid(_portDataCollector);
    	// Five slots, one per tab. The index order here is the tab order added below and the order
    	// in which the panes are later collected.
    	AbstractPortChartPane[] tabPortPanes = new AbstractPortChartPane[5];
    	
    	//1. initialize the TabChangeListener.
    	_tabPane.addChangeListener(new TabChangeListener(this, piePane, toolBar));
    	
    	_isPortViewPane = true;
    	PortSwitchPane._isSwitchPortView = false;
    	
		//2. initialize the chart panes.
    	tabPortPanes[0] = new BandwidthChartPane(piePane.getChecker2ChartPaneMap(),
				   _portDataCollector);
    	
		tabPortPanes[1] = new InputUtilChartPane(piePane.getChecker2ChartPaneMap(),
				   _portDataCollector);
		
		tabPortPanes[2] = new OutputUtilChartPane(piePane.getChecker2ChartPaneMap(),
				   _portDataCollector);
		
		tabPortPanes[3] = new InputErrorChartPane(piePane.getChecker2ChartPaneMap(),
				   _portDataCollector);
		
		tabPortPanes[4] = new OutputErrorChartPane(piePane.getChecker2ChartPaneMap(),
				   _portDataCollector);
		
		
		//3. initialize the title tabs.
		_tabPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Util"), tabPortPanes[0]);
		_tabPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Util"), tabPortPanes[1]);
		_tabPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Util"), tabPortPanes[2]);
		_tabPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error %"), tabPortPanes[3]);
		_tabPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error %"), tabPortPanes[4]);
		_tabPane.setSelectedIndex(0);
		
		// Only the first pane starts updating, matching tab 0 selected just above.
		tabPortPanes[0].setUpdateStatus((true));
		
		// Must run after the tabs are added, since it reads the panes back from _tabPane.
		initPieChartPaneListeners(piePane);
		
		JPanel p = new JPanel(new BorderLayout());
		
		p.add(_tabPane, BorderLayout.CENTER);
		p.add(toolBar.getToolBar(), BorderLayout.NORTH);
		
		add(new JScrollPane(p), BorderLayout.CENTER);
    }
    
    /**
     * Collects the port chart panes of all tabs and registers their time series panes with the pie chart grid.
     */
    public void initPieChartPaneListeners(PortPieChartGrid piePane)
    {
    	List resultList =new ArrayList();
    	// Tabs that are not AbstractPortChartPane are skipped. Calling this more than once appends
    	// the panes to _allPortPaneList again.
    	for (int i = 0, tabCount = _tabPane.getTabCount(); i < tabCount
				&& AbstractPortChartPane.isFlags() != null; i++)
		{
			Component tabPane = _tabPane.getComponentAt(i);
			
			if (AbstractPortChartPane.isFlags() != null)
			{
				if (tabPane instanceof AbstractPortChartPane)
				{
					AbstractPortChartPane BasePanel =  (AbstractPortChartPane) tabPane;
					_allPortPaneList.add(BasePanel);
					resultList.addAll(BasePanel.getAllTimeSeiresPanes());
				}
			}			
		}
    	piePane.initPortPieChartListeners(resultList);
    }
    
    final void initUpdateThread(SnmpSession session, AgentProperties agent)
    	throws Exception
    {
    	_updateThread = new ChartUpdateThread(this, _portDataCollector,session, agent);
    	_updateThread.start();
    }

	@Override
	protected String getAction() 
	{
		return ViewType.PORTVIEW;
	}

	@Override
	protected AgentProperties getAgentProperties() 
	{
		return _agentProp;
	}
	
	protected boolean isSelectedComponent(AbstractPortChartPane basePane)
	{
		return _tabPane.getSelectedComponent().equals(basePane);
	}
	
	/**
	 * For each pane that has started updating and is not waiting, refreshes its time series at
	 * theDate. Only when the pane is the selected tab does it also refresh the pie dataset. Both
	 * calls receive maxIndex.
	 */
	public void updateAllPieAndXYChartData(Integer maxIndex, Millisecond theDate)
	{
		for (int i = 0; i < _allPortPaneList.size()
				&& AbstractPortChartPane.isFlags() != null; i++) 
    	{
			AbstractPortChartPane portUtilChartPane = (AbstractPortChartPane)_allPortPaneList.get(i);
			
			if (AbstractPortChartPane.isFlags() != null)
			{
				if (portUtilChartPane.isStartUpdate())
				{
					boolean isSelectedComponent = portUtilChartPane.isWaiting();
					if (AbstractPortChartPane.isFlags() != null)
					{
						// a waiting pane is skipped entirely
						if (isSelectedComponent)
							continue;
						// The flag is reused here: after the waiting check it holds whether this
						// pane is the selected tab. The AbstractPortChartPane overload is the one
						// chosen.
						isSelectedComponent = isSelectedComponent(portUtilChartPane);
					}
					if (isSelectedComponent)
						portUtilChartPane.updatePieDataset(maxIndex);
					// Time series data is updated whether or not the tab is selected; only the pie
					// dataset depends on selection.
					portUtilChartPane.updateTimeSeriesData(maxIndex, theDate);
				}
			}
		}
	}
	
    public void clearAllPieAndXYChartData()
    {
    	for (int i = 0, size = _allPortPaneList.size(); i < size
				&& AbstractPortChartPane.isFlags() != null; i++)
    		((AbstractPortChartPane)_allPortPaneList.get(i)).clearChartData();
    }
    
    protected boolean isSelectedComponent(JComponent jc)
    {
    	return _tabPane.getSelectedComponent().equals(jc);
    }
    
    @Override
    public void endAllSessions() 
    {
    	endUpdateThread();
    }
    
    @Override
    public CloseListener getCloseListener() 
    {
    	// A new CloseOperationListener is built on each call.
    	return new CloseOperationListener(this);
    }
    
    public void endUpdateThread()
    {
    	// Returns early when initUpdateThread has not created a thread yet.
    	if (AbstractPortChartPane.isFlags() != null && _updateThread == null)
    		return;
    	_updateThread.endUpdate();
    }
}
