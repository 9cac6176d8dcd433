/*
 * Shows per-port statistics for one agent in five chart tabs: bandwidth, input and output
 * utilization, and input and output error percentage, under a shared toolbar. The constructor only
 * starts a SessionConnectThread; initComponent builds the tabs and initUpdateThread starts the
 * ChartUpdateThread. initComponent registers each PortChartPane tab in _allPortPaneList, which the
 * update and clear methods then walk. On each update, every started, non-waiting tab gets new
 * time-series data, and only the selected tab also gets new pie data. endAllSessions stops the
 * update thread.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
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
 * This panel is responsible for viewing port's status.
 */

public class PortViewPane extends MibBrowserPanel implements SessionHolder
{
    /**
     * This panle is responsible for viewing ports' statistics.
     * It contains 5 tabs, every tab is used to show one aspect, e.g. Utilization, Error%
     */
    private List _allPortPaneList = new ArrayList();
    /**
     * Null until initUpdateThread runs; endUpdateThread treats null as nothing to stop when no
     * lookup key is set.
     */
    private ChartUpdateThread _updateThread;
    JTabbedPane _tabPane;
    InterfaceMonitor _portDataCollector;
    ActionListener[] _actionListeners;
    AgentProperties _agentProp;

    /**
     * These strings and icons are resolved once, when the class loads.
     */
    static final String PAUSE_COMMAND = MibBrowserUtil.getString("Pause");
    static final String CONTINUE_COMMAND = MibBrowserUtil.getString("Continue");
    static final Icon PAUSE_ICON = MibBrowserUtil.getImage("pause.gif");
    static final Icon CONTINUE_ICON = MibBrowserUtil.getImage("continue.gif");

    /**
     * Static, so it is shared by every instance; initComponent sets it true and clears
     * PortSwitchPane._isSwitchPortView, and nothing here resets it.
     */
    public static boolean _isPortViewPane = false;


    public PortViewPane(AgentProperties agentProperties, ActionListener[] actionListeners) throws Exception
    {


        _actionListeners = actionListeners;
        // No components are built here, so _tabPane stays null until initComponent runs.
        new SessionConnectThread(this, agentProperties).start();

    }

    final void initComponent() throws Exception
    {


        _tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
        ChartToolBar chartToolBar = new ChartToolBar(this, _tabPane, _actionListeners);
        PortPieChartGridPane pieChartGridPane = new PortPieChartGridPane(_portDataCollector);

        // The change listener is added before the tabs, so the first addTab, which selects that
        // tab, can already fire it.
        _tabPane.addChangeListener(new PortTabChangeListener(this, pieChartGridPane, chartToolBar));
        _isPortViewPane = true;
        PortSwitchPane._isSwitchPortView = false;

        // All five tabs share the grid's checker-to-chart map and receive _portDataCollector as it
        // stands at this moment.
        BandwidthUtilPane bandTab = new BandwidthUtilPane(pieChartGridPane.getChecker2ChartPaneMap(), _portDataCollector);
        InputUtilPane inputTab = new InputUtilPane(pieChartGridPane.getChecker2ChartPaneMap(), _portDataCollector);
        OutputUtilPane outputTab = new OutputUtilPane(pieChartGridPane.getChecker2ChartPaneMap(), _portDataCollector);
        InputErrorPane inputErrorTab = new InputErrorPane(pieChartGridPane.getChecker2ChartPaneMap(), _portDataCollector);
        OutputErrorPane outputErrorTab = new OutputErrorPane(pieChartGridPane.getChecker2ChartPaneMap(), _portDataCollector);
        _tabPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Util"), bandTab);
        _tabPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Util"), inputTab);
        _tabPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Util"), outputTab);
        _tabPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error %"), inputErrorTab);
        _tabPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error %"), outputErrorTab);

        /**
         * default: Utilization's XYLineChart & PieChart will be updated.
         */

        _tabPane.setSelectedIndex(0);
        // Only the first tab is switched on for updates here; the other tabs keep whatever update
        // status their constructors give them.
        bandTab.setUpdateStatus(true);

        // Must follow the addTab calls, since it walks the tabs already in _tabPane.
        initPieChartPaneListeners(pieChartGridPane);

        //panel that holds toolBar and tabPane.
        JPanel portPanel = new JPanel(new BorderLayout());
        portPanel.add(_tabPane, BorderLayout.CENTER);
        portPanel.add(chartToolBar.getToolBar(), BorderLayout.NORTH);
        add(new JScrollPane(portPanel), BorderLayout.CENTER);

    }
    /**
     * Appends each PortChartPane tab to _allPortPaneList and gathers their time-series panes for
     * the pie grid. A second call would append the tabs again, so each would be updated twice per
     * poll. With a lookup key set it returns before the grid receives any list.
     */
    public void initPieChartPaneListeners(PortPieChartGridPane pieChartGridPane)
    {
        Component tabComponent;
        String lookupKey = PortChartPane.getLookupKey();
        List list = new ArrayList();
        int i = 0;
        for (int count = _tabPane.getTabCount(); i < count; i++) {
            tabComponent = _tabPane.getComponentAt(i);
            if (lookupKey != null) {
                return;
            }
            if (lookupKey == null) {
                if (tabComponent instanceof PortChartPane) {
                    /**
                     * all the PieChartPane and XYLinePane(include maximized pie/xy chart pane) will be listed in the next, if these charts
                     * need to be updated, they must be added to _allPortPaneList at first.

                     */

                    PortChartPane chartPane = (PortChartPane) tabComponent;
                    _allPortPaneList.add(chartPane);
                    list.addAll(chartPane.getAllTimeSeiresPanes());
                }
            }
        }
        pieChartGridPane.initPortPieChartListeners(list);
    }

    final void initUpdateThread(SnmpSession session, AgentProperties agentProp) throws Exception
    {
        _updateThread = new ChartUpdateThread(this, _portDataCollector, session, agentProp);
        _updateThread.start();
    }

    /**
     * A PortChartPane argument selects this overload over the JComponent one; both compare the
     * argument with the selected tab using equals.
     */
    protected boolean isSelectedComponent(PortChartPane chartPane)
    {
        return _tabPane.getSelectedComponent().equals(chartPane);
    }
    /**
     * Example: with Input Util selected and all five tabs started and not waiting, all five get
     * new time-series points, but only Input Util's pie dataset changes.
     */
    public void updateAllPieAndXYChartData(Integer unixTime, Millisecond time)
    {
        /**
         * this method will invoke each Tab's updateTimeSeriesData(unixTime,time) to update the dataset.
         */
        PortChartPane chartPane; 
        String lookupKey = PortChartPane.getLookupKey();
        int i = 0;
        for (; i < _allPortPaneList.size(); i++) {

            chartPane = (PortChartPane) _allPortPaneList.get(i);
            if (lookupKey != null) {
                break;
            }
            
            if (lookupKey == null) {
                if (chartPane.isStartUpdate()) {
                    boolean isWaiting = chartPane.isWaiting();
                    if (lookupKey != null) {
                        break;
                    }
                    if (lookupKey == null) {
                        // waiting panes are skipped entirely
                        if (isWaiting) {
                            continue;
                        }
                        // isWaiting is reused here to hold whether this pane is the selected tab.
                        isWaiting = isSelectedComponent(chartPane);
                    }
                    if (isWaiting) {
                        chartPane.updatePieDataset(unixTime);
                    }
                    chartPane.updateTimeSeriesData(unixTime, time);
                }
            }
        }
    }

    public void clearAllPieAndXYChartData()
    {
        int i = 0;
        String lookupKey = PortChartPane.getLookupKey();
        for (int count = _allPortPaneList.size(); i < count; i++) {
            ((PortChartPane) _allPortPaneList.get(i)).clearChartData();
            if (lookupKey != null) {
                break;
            }
        }
    }

    protected boolean isSelectedComponent(JComponent chartPane)
    {
        return _tabPane.getSelectedComponent().equals(chartPane);
    }

    @Override
    public void endAllSessions()
    {
        // Stopping the update thread is the only session cleanup done here.
        endUpdateThread();
    }

    @Override
    public CloseListener getCloseListener()
    {
        // A new PortViewCloseListener is created on each call.
        return new PortViewCloseListener(this);
    }

    public void endUpdateThread()
    {
        if (PortChartPane.getLookupKey() == null) {
            if (_updateThread == null) {
                return;
            }
        }
        _updateThread.endUpdate();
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
    
}
