package com.fenbetix.app.mibbrowser.e;

import com.fenbetix.app.mibbrowser.gf;
import com.fenbetix.app.mibbrowser.kp;
import com.fenbetix.app.mibbrowser.op;
import com.fenbetix.util.AgentProperties;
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
 * The main portview class.
 * The PortViewPane contains two part:
 *  1.The Toolbar, use a panel to contain the buttons above.
 *  2.The Chartpanel, use a Tabified pannel to take care of the charts.
 */

public class PortViewPane extends kp implements r
{ //store all the port panes of the _tabPane
    private List _allPortPaneList = new ArrayList();
    
    private v _updateThread;
    private JTabbedPane _tabPane;
    private e _portDataCollector;
    
    private ActionListener[] _actionListeners;
    private static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause");
    private static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");
    private static final Icon PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
    private static final Icon CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");
    
    private AgentProperties _agentProp;
    public static boolean _isPortViewPane = false;
    
    /**
     * The constructor returns before setup on u finishes, so fields set up there may still be null
     * right after construction.
     */
    public PortViewPane(AgentProperties agentProp, ActionListener[] actionListeners) throws Exception
    {
        _actionListeners = actionListeners;
        _agentProp = agentProp;
        // the rest of the setup runs on a separate thread
        u dummyThread = new u(this, agentProp);
        dummyThread.start();
    }
    
    private void initComponent() throws Exception
    {
        //creat the Tab pane.
        _tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
        f buttonPane = new f(this, _tabPane, _actionListeners);
    
        /************* Initialize tab pane,added 5 panes ,TimeSeries and PIE charts ************/
        gb pieChartRegistry = new gb(
                _portDataCollector);
        _tabPane.addChangeListener(new k(this,pieChartRegistry,buttonPane));
        // Static flag shared by every instance, set once the tab pane and its listener exist.
        _isPortViewPane = true;
        op._isSwitchPortView = false;
        
        jb portBandwidthPane; //Add PIE and timeSeries Chart
        lb portInUtilPane; //Add PIE and timeSeries Chart
        nb portOutUtilPane; //Add PIE and timeSeries Chart
        kb portInErrPane; //Add PIE and timeSeries Chart
        mb portOutErrPane; //Add PIE and timeSeries Chart
        //Create five panes;
        portBandwidthPane = new jb(pieChartRegistry.getChecker2ChartPaneMap(), _portDataCollector);
        portInUtilPane = new lb(pieChartRegistry.getChecker2ChartPaneMap(), _portDataCollector);
        portOutUtilPane = new nb(pieChartRegistry.getChecker2ChartPaneMap(), _portDataCollector);
        portInErrPane = new kb(pieChartRegistry.getChecker2ChartPaneMap(), _portDataCollector);
        portOutErrPane = new mb(pieChartRegistry.getChecker2ChartPaneMap(), _portDataCollector);
    
        //add them to the tabPane;
        _tabPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Util"), portBandwidthPane);
        _tabPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Util"), portInUtilPane);
        _tabPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Util"), portOutUtilPane);
        _tabPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error %"), portInErrPane);
        _tabPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error %"), portOutErrPane);
        // The first tab is selected, and only its pane starts updating. The other four panes are
        // not started here.
        _tabPane.setSelectedIndex(0);
    
        //start to update PIE Chart
        portBandwidthPane.setUpdateStatus(true); //start update Chart.
        // Must run after the tabs are added, because it finds the panes by walking the tabs.
        // Calling it again would add every pane to _allPortPaneList a second time.
        initPieChartPaneListeners(pieChartRegistry);
    
        JPanel newPane = new JPanel(new BorderLayout());
        newPane.add(_tabPane, BorderLayout.CENTER);
        newPane.add(buttonPane.getToolBar(), BorderLayout.NORTH);
        add(new JScrollPane(newPane), BorderLayout.CENTER);
    }
    
    /**
     * Collects the port panes of the tabs and registers their time series panes with the pie chart registry.*/
    public void initPieChartPaneListeners(gb pieChartRegistry)
    {
        List allPieChartList = new ArrayList();
        // Tabs whose component is not an ib are skipped and never updated.
        for (int i = 0, n = _tabPane.getTabCount(); i < n; i++)
        {
            Component component = _tabPane.getComponentAt(i);
            if (component instanceof ib)
            {
                ib pane = (ib)component;
                _allPortPaneList.add(pane);
                allPieChartList.addAll(pane.getAllTimeSeiresPanes());
            }
        }
        pieChartRegistry.initPortPieChartListeners(allPieChartList);
    }
    
    private void initUpdateThread(com.fenbetix.c.a.m session, AgentProperties agentProp)
            throws Exception
    {
        // Each call starts a new thread and replaces the reference, so endUpdateThread can stop
        // only the latest one.
        _updateThread = new v(this, _portDataCollector, session, agentProp);
        _updateThread.start();
    }
    
    protected boolean isSelectedComponent(ib portPane)
    {
        // Requires a selected tab. With no tabs, getSelectedComponent returns null and this throws
        // NullPointerException.
        return _tabPane.getSelectedComponent().equals(portPane);
    }
    
    public void updateAllPieAndXYChartData(Integer portIndex, Millisecond timeLabel)
    {
        // Panes that are not started or are waiting are skipped. Active panes always get the time
        // series point, but only the visible tab's pie chart is updated.
        for (int i = 0; i < _allPortPaneList.size(); i++)
        {
            ib portPane = (ib)_allPortPaneList.get(i);
            if (portPane.isStartUpdate() && !portPane.isWaiting())
            {   // the PIE chart will keep updating if the current pane is selected
                boolean needUpdatePie = isSelectedComponent(portPane);
                if (needUpdatePie)
                    portPane.updatePieDataset(portIndex);
                portPane.updateTimeSeriesData(portIndex, timeLabel);
            }
        }
    }
    
    public void clearAllPieAndXYChartData()
    {
        int size = _allPortPaneList.size();
        for (int i = 0; i < size; i++)
        {
            ib portPane = (ib)_allPortPaneList.get(i);
            portPane.clearChartData();
        }
    }
    
    protected boolean isSelectedComponent(JComponent component)
    {
        return _tabPane.getSelectedComponent().equals(component);
    }
    
    public void endAllSessions()
    {
        endUpdateThread();
    }
    
    public com.fenbetix.util.s getCloseListener()
    {
        return new l(this);
    }
    
    public void endUpdateThread()
    {
        // Null until initUpdateThread runs, so calling this earlier does nothing.
        if (_updateThread == null)
            return;
        _updateThread.endUpdate();
    }
    
    @Override
    protected String getAction()
    {
        return gf.PORTVIEW;
    }
    
    @Override
    protected AgentProperties getAgentProperties()
    {
        return _agentProp;
    }

}
