/*
 * Shows port bandwidth, utilization and error charts for an agent across five bottom tabs. The
 * constructor hands itself to a SessionLoaderThread. buildTabs creates the chart panels, registers
 * them in chartPanes and wires the pie grid's listeners. The PortUpdateThread started by
 * startUpdateThread calls updateAllPieAndXYChartData once per interface per cycle, and
 * endUpdateThread stops it. Building the tabs also sets the static view flags shared with
 * SwitchPortPanel.
 */
package com.fenbetix.app.mibbrowser.interfacestats;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AbstractDataPanel;
import com.fenbetix.app.mibbrowser.CommandBar;
import com.fenbetix.app.mibbrowser.SwitchPortPanel;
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
import javax.swing.SwingConstants;

import org.jfree.data.time.Millisecond;

/**
 * 定高显示交换机端口的状况
 *
 */
public class PortViewPane extends AbstractDataPanel implements SessionHost{
    /** 保存PieChartPanel对象的集合 */
    private List chartPanes = new ArrayList();

    /** SNMP请求线程 */
    private PortUpdateThread updateThread;

    /** 标签面板 */
    private JTabbedPane tabbedPane;
    
    /** 数据管理器 */
    private InterfaceStatsCollector dataManager;
    
    /** ActionListener集合 */
    private ActionListener[] listeners;
    
    /** AgentProperties对象 */
    private AgentProperties agentProperties;
    
    /** "暂停" */
    private static final String pauseLabel = MibBrowserUtil
                                             .getString("Pause");
    
    /** "继续" */
    private static final String continueLabel = MibBrowserUtil
    											.getString("Continue");
    /** pauseLabel对应的图标 */
    private static final Icon pauseIcon = MibBrowserUtil
    									  .getImage("pause.gif");
    
    /** continueLabel对应的图标 */
    private static final Icon continueIcon = MibBrowserUtil
    										 .getImage("continue.gif");
    
    /** 查看类型是否为PortViewPane */
    public static boolean _isPortViewPane = false;
    
    /**
     * 构造PortViewPane
     * @param agentProperties 代理属性
     * @param listeners 按钮事件集合
     * @throws Exception 出现异常时抛出
     */
    public PortViewPane(AgentProperties agentProperties, ActionListener[] listeners)
            throws Exception {
        // listeners is stored before the loader thread starts, because buildTabs passes it to
        // ChartToolBar.
        this.listeners = listeners;
        (new SessionLoaderThread(this, agentProperties)).start();
    }

    /*
     * 构造标签
     * @throws Exception 异常抛出.
     */
    private void buildTabs() throws Exception {
        this.tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
 
        ChartToolBar toolBar = new ChartToolBar(this, tabbedPane, listeners);
        
        PortPieChartGrid  portPieChartGrid = new PortPieChartGrid(dataManager);

        // The listener is registered before any tab is added, so it also sees the selection
        // changes made while the tabs are filled in.
        tabbedPane.addChangeListener(new TabChangeListener(this, 
        								portPieChartGrid, toolBar));
        
        // These static flags are shared with SwitchPortPanel and mark the port view as the active
        // one.
        _isPortViewPane = true;
        
        SwitchPortPanel._isSwitchPortView = false;

        // All five panes share the grid's checker-to-chart map and the same dataManager.
        BandwidthChartPane bandwidthPane = new 
        					BandwidthChartPane(portPieChartGrid
        						.getChecker2ChartPaneMap(), dataManager);
        InputUtilChartPane inUtilPane = new InputUtilChartPane(portPieChartGrid
                            .getChecker2ChartPaneMap(), dataManager);
        OutputUtilChartPane outUtilPane = new 
        					OutputUtilChartPane(portPieChartGrid
                            .getChecker2ChartPaneMap(), dataManager);
        InputErrorChartPane errorPane = new 
        					InputErrorChartPane(portPieChartGrid
                            .getChecker2ChartPaneMap(), dataManager);
        OutputErrorChartPane oErrorPane = new 
        					OutputErrorChartPane(portPieChartGrid
                            .getChecker2ChartPaneMap(), dataManager);

        tabbedPane.addTab(MibBrowserUtil.getString("BandwidthUtilization",
                "Bandwidth Util"), bandwidthPane);
        tabbedPane.addTab(MibBrowserUtil.getString("InputUtilization",
                "Input Util"), inUtilPane);
        tabbedPane.addTab(MibBrowserUtil.getString("OutputUtilization",
                        	"Output Util"), outUtilPane);
        tabbedPane.addTab(MibBrowserUtil.getString("InputErrorPercentage",
                        	"Input Error %"), errorPane);
        tabbedPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage",
                                "Output Error %"), oErrorPane);
        tabbedPane.setSelectedIndex(0);

        // Only the bandwidth pane starts in the updating state. updateAllPieAndXYChartData skips
        // every panel that has not started.
        bandwidthPane.setUpdateStatus(true);
        
        // This must follow addTab, because it finds the chart panels by scanning the tabs.
        initPieChartPaneListeners(portPieChartGrid);

        JPanel viewPanel = new JPanel(new BorderLayout());
        viewPanel.add(tabbedPane, BorderLayout.CENTER);
        viewPanel.add(toolBar.getToolBar(), BorderLayout.NORTH);

        add(new JScrollPane(viewPanel), BorderLayout.CENTER);
    }

    /**
     * 初始化PieChartPanel的监听器
     * @param portPieChartGrid 端口饼状图查看
     */
    public void initPieChartPaneListeners(PortPieChartGrid portPieChartGrid)   {
    	// Walks the tabs in order, appends each AbstractPortChartPanel to chartPanes, and gathers
    	// their time-series panes into one list for the grid. A second call appends the panels
    	// again. With the flag set, it returns before registering anything and before calling the
    	// grid.
    	boolean suppressFlag = MainFrame.flowGuard;
    	List pieChartPanelList = new ArrayList();
    	int i = 0;
        int size = tabbedPane.getTabCount();
        while (i < size){
            Component comp = tabbedPane.getComponentAt(i);
            if(suppressFlag)
            	return;
            if(comp instanceof AbstractPortChartPanel){
                AbstractPortChartPanel panel = (AbstractPortChartPanel)comp;
                chartPanes.add(panel);
                pieChartPanelList.addAll(panel.getAllTimeSeiresPanes());
            }
            i++;
        }
        portPieChartGrid.initPortPieChartListeners(pieChartPanelList);
    }
    
    /**
     * @param session snmp的会话
     * @param agentProperties 代理属性
     * @throws Exception 异常抛出
     */
    private void startUpdateThread(SnmpSession session, AgentProperties agentProperties)
                                                        throws Exception
    {
    	// The thread reads the dataManager field as it is at this call.
    	updateThread = new PortUpdateThread(PortViewPane.this, dataManager, session, agentProperties);
    	updateThread.start();
    }
    
    /**
     * 判断传入的参数是否为当前选中项
     * @param pane 输入的组件
     * @return 是当前选中项返回true，否则返回false
     */
    protected boolean isSelectedComponent(AbstractPortChartPanel pane){
        return tabbedPane.getSelectedComponent().equals(pane);
    }
    
    /**
     * 更新数据
     * @param ifIndex 接口号
     * @param now 时间
     */
    public void updateAllPieAndXYChartData(Integer ifIndex, Millisecond now){
        // For each registered panel, skips it if it has not started or is waiting. Only the
        // visible tab's pie dataset is refreshed, while every active panel gets the time-series
        // point. With the flag set, it returns before the first panel.
        boolean suppressFlag = MainFrame.flowGuard;
    	for (int i = 0; i < chartPanes.size(); i++){
            AbstractPortChartPanel immPanel = (AbstractPortChartPanel) 
        									chartPanes.get(i);
            if(suppressFlag)
            	return;
            // 未开始更新或处于等待状态的面板不更新
            if(!immPanel.isStartUpdate() || immPanel.isWaiting())
                continue;
            if (isSelectedComponent(immPanel)) 
            	immPanel.updatePieDataset(ifIndex);
            immPanel.updateTimeSeriesData(ifIndex, now);
        }
    }

    /**
     * 设置所有的饼状图和折线图组件中的数据清空
     */
    public void clearAllPieAndXYChartData(){
    	// With the flag set, only the first registered panel is cleared.
    	boolean suppressFlag = MainFrame.flowGuard;
    	int i = 0;
    	int size = chartPanes.size();
        while (i < size){
            ((AbstractPortChartPanel) chartPanes.get(i)).clearChartData();
            if(suppressFlag)
            	return;
            i++;
        }
    }

    /**
     * 判断是否为当前的选中项。
     * @param pane PieChartPane
     * @return true - 当前的选中项, 否则false.
     */
    protected boolean isSelectedComponent(JComponent pane){
        return tabbedPane.getSelectedComponent().equals(pane);
    }

    /**
     * 结束所有的会话
     */
    public void endAllSessions() {
        this.endUpdateThread();
    }

    public CloseListener getCloseListener(){
        // A new listener is returned on every call, each bound to this pane.
        return new StopUpdateListener(this);
    }

    /**
     * 停止Updating的View线程。
     */
    public void endUpdateThread(){
    	// With the flag clear, a thread that was never started is ignored. With the flag set, the
    	// null check is skipped.
    	boolean isSuppress = MainFrame.flowGuard;
    	if(!isSuppress){
    		if(this.updateThread == null)
            return;
    	}
        this.updateThread.endUpdate();
    }

    protected String getAction(){
        return CommandBar.PORTVIEW;
    }

    protected AgentProperties getAgentProperties(){
        return this.agentProperties;
    }
}
