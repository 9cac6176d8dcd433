/*
 * Builds a Swing panel for an SNMP agent that pairs a tree table of switch-port mappings with a
 * bottom tab set of port charts. Rows come from SwitchPortView as BridgeMapping objects; each
 * mapping that has an IP gets its own SwitchPortNameResolver thread to fill in host names. A
 * PortUpdateThread feeds samples back through updateXYChartData, which passes them to the chart
 * panes. refresh rebuilds the rows and restarts that thread, and endAllSessions stops it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart.BandwidthChartPane;
import com.fenbetix.app.mibbrowser.chart.InputErrorChartPane;
import com.fenbetix.app.mibbrowser.chart.InputUtilChartPane;
import com.fenbetix.app.mibbrowser.chart.OutputErrorChartPane;
import com.fenbetix.app.mibbrowser.chart.OutputUtilChartPane;
import com.fenbetix.app.mibbrowser.chart.PortChartPane;
import com.fenbetix.app.mibbrowser.chart.PortChartToolBar;
import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;
import com.fenbetix.app.mibbrowser.chart.PortMonitorPanel;
import com.fenbetix.app.mibbrowser.chart.PortUpdateThread;
import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.MultiSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.jfree.data.time.Millisecond;
import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;

public class SwitchPortViewPanel extends MibPanel implements PortUtilSessionHost {

    InterfaceMonitor _portDataCollector;
    JTabbedPane _tabPane;
    private PortUpdateThread _updateThread;
    /**
     * PortChartPane tabs that updateXYChartData sends samples to; filled by initPortPaneList.
     */
    private List _allPortPaneList;
    /**
     * BridgeMapping rows from SwitchPortView; replaced on each refresh.
     */
    List _links;
    private static final String FIRST_COLUMN_NAME = "Switch Port";
    /**
     * Static, so it is shared by every instance and read outside this class; set true once the
     * chart tabs are built.
     */
    public static boolean _isSwitchPortView = false;
    /**
     * ifIndex values kept as strings, so updateXYChartData must convert its Integer (3 becomes
     * "3") before looking it up.
     */
    HashSet _ifIndexSet;
    private SwitchPortTreeModel _model;
    private Outline _table;
    SnmpSession _session;
    private List _allTimeSeriesPanes;
    AgentProperties _agentProp;

    /**
     * Only prepares the collections and starts a SwitchPortLoadThread with this panel; the visible
     * contents are built later by createMainPanel.
     */
    public SwitchPortViewPanel(AgentProperties snmpconfig) throws Exception {
        _allPortPaneList = new ArrayList();
        _links = new ArrayList();
        _ifIndexSet = new HashSet();
        SwitchPortLoadThread switchportloadthread = new SwitchPortLoadThread(this, snmpconfig);
        switchportloadthread.start();
    }

    /**
     * The tree table is built first because initTreeTablePanel sets the BorderLayout that
     * portUtilizationPane relies on when it adds the toolbar at "North". The update thread starts
     * only after the chart panes are listed, so its first samples have panes to reach.
     */
    final void createMainPanel(SnmpSession snmpsession) throws Exception {
        MultiSplitPane splitcontainer = new MultiSplitPane(false);
        splitcontainer.setDividerSize(5);
        splitcontainer.addFirst(initTreeTablePanel(), 4F);
        splitcontainer.addLast(portUtilizationPane(), 6F);
        initUpdateThread(snmpsession);
        JScrollPane jscrollpane = new JScrollPane(splitcontainer);
        // Horizontal scroll bar as needed (30); vertical as needed (20).
        jscrollpane.setHorizontalScrollBarPolicy(30);
        jscrollpane.setVerticalScrollBarPolicy(20);
        add(jscrollpane, "Center");
    }

    public void refresh() {
        SwitchPortView switchportview = new SwitchPortView();
        try {
            // Fetches the mappings again over the stored session; model, outline model and update
            // thread are then rebuilt from the new list.
            _links = switchportview.createSwitchPortView(_session);
            _model.refreshTable(_links);
            setHostNames();
            OutlineModel outlinemodel = DefaultOutlineModel.createOutlineModel(_model, new SwitchPortRowModel(), true, "Switch Port");
            setModel(_table, outlinemodel);
            endUpdateThread();
            initUpdateThread(_session);
        } catch (SnmpException snmpexception) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP requests timed out.");
            Logger2.error(snmpexception);
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Error occurred.");
            Logger2.error(exception);
        }
    }

    /**
     * Starts one resolver thread for each mapping with a non-null IP, passing the model so the
     * thread can update the row. If RuntimeState.getState() returns non-null, the loop stops at
     * the first mapping without starting any thread.
     */
    private void setHostNames() {
        String[] state = RuntimeState.getState();
        for (int i = 0, j = _links.size(); i < j; i++) {
            BridgeMapping switchportmapping = (BridgeMapping) _links.get(i);
            String s = switchportmapping.getIP();
            if (state != null)
                break;
            if (s != null)
                (new SwitchPortNameResolver(_model, switchportmapping)).start();
        }
    }

    private JScrollPane initTreeTablePanel() {
        setLayout(new BorderLayout());
        // The model must exist before setHostNames runs, because each resolver thread is given it.
        _model = new SwitchPortTreeModel(_links);
        setHostNames();
        OutlineModel outlinemodel = DefaultOutlineModel.createOutlineModel(_model, new SwitchPortRowModel(), true, "Switch Port");
        Outline outline = new OutlineWithTooltips(this);
        outline.setRenderDataProvider(new SwitchPortRenderDataProvider(this));
        _table = outline;
        outline.setRootVisible(false);
        setModel(outline, outlinemodel);
        JScrollPane jscrollpane = new JScrollPane();
        jscrollpane.setViewportView(outline);
        // Vertical scroll bar always shown (22).
        jscrollpane.setVerticalScrollBarPolicy(22);
        return jscrollpane;
    }

    /**
     * Used both at build time and on refresh, since setting a new model resets the column widths.
     * It expects at least nine columns, the first being the "Switch Port" tree column.
     */
    private void setModel(Outline outline, OutlineModel outlinemodel) {
        outline.setModel(outlinemodel);
        ETableColumnModel etablecolumnmodel = (ETableColumnModel) outline.getColumnModel();
        etablecolumnmodel.getColumn(0).setPreferredWidth(150);
        etablecolumnmodel.getColumn(1).setPreferredWidth(100);
        etablecolumnmodel.getColumn(2).setPreferredWidth(60);
        etablecolumnmodel.getColumn(3).setPreferredWidth(40);
        etablecolumnmodel.getColumn(4).setPreferredWidth(40);
        etablecolumnmodel.getColumn(5).setPreferredWidth(120);
        etablecolumnmodel.getColumn(6).setPreferredWidth(100);
        etablecolumnmodel.getColumn(7).setPreferredWidth(100);
        etablecolumnmodel.getColumn(8).setPreferredWidth(50);
    }

    private JPanel portUtilizationPane() throws Exception {
        // Tabs placed at the bottom (3).
        _tabPane = new JTabbedPane(3);
        add((new PortChartToolBar(this, _tabPane)).getToolBar(), "North");
        // Static flags shared with PortMonitorPanel mark that the chart panes now belong to the
        // switch-port view.
        _isSwitchPortView = true;
        PortMonitorPanel._isPortViewPane = false;
        BandwidthChartPane bandwidthchartpane = new BandwidthChartPane(_portDataCollector);
        InputUtilChartPane inpututilchartpane = new InputUtilChartPane(_portDataCollector);
        OutputUtilChartPane oututilchartpane = new OutputUtilChartPane(_portDataCollector);
        InputErrorChartPane inputerrorpercentagepane = new InputErrorChartPane(_portDataCollector);
        OutputErrorChartPane outputerrorpercentagepane = new OutputErrorChartPane(_portDataCollector);
        _tabPane.addChangeListener(new TabChangeListener(this));
        _tabPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Utilization"), bandwidthchartpane);
        _tabPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Utilization"), inpututilchartpane);
        _tabPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Utilization"), oututilchartpane);
        _tabPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error Percentage"), inputerrorpercentagepane);
        _tabPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error Percentage"), outputerrorpercentagepane);
        // Only the bandwidth pane is switched on here; TabChangeListener receives later tab
        // changes.
        bandwidthchartpane.setUpdateStatus(true);
        _tabPane.setSelectedIndex(0);
        JPanel jpanel = new JPanel(new BorderLayout());
        jpanel.add(_tabPane, "Center");
        initPortPaneList();
        return jpanel;
    }

    /**
     * Walks the tabs, keeping each PortChartPane and gathering all of its time-series panes into
     * one list. A non-null RuntimeState.getState() stops the walk before the first tab.
     */
    public void initPortPaneList() {
        String[] state = RuntimeState.getState();
        _allTimeSeriesPanes = new ArrayList();
        for (int i = 0, j = _tabPane.getTabCount(); i < j; i++) {
            Component component = _tabPane.getComponentAt(i);
            if (state != null)
                break;
            if (component instanceof PortChartPane) {
                PortChartPane portchartpane = (PortChartPane) component;
                _allPortPaneList.add(portchartpane);
                _allTimeSeriesPanes.addAll(portchartpane.getAllTimeSeiresPanes());
            }
        }
    }

    public List getAllTimeSeriesPanes() {
        return _allTimeSeriesPanes;
    }

    /**
     * Drops a sample when the state is null and the ifIndex is not in _ifIndexSet. Otherwise it
     * goes to each pane that has started updating and is not waiting; a non-null state stops the
     * loop before any pane.
     */
    public void updateXYChartData(Integer integer, Millisecond millisecond) {
        String[] state = RuntimeState.getState();
        boolean flag = _ifIndexSet.contains(String.valueOf(integer));
        if (state == null && !flag)
            return;
        for (int i = 0, j = _allPortPaneList.size(); i < j; i++) {
            PortChartPane portchartpane = (PortChartPane) _allPortPaneList.get(i);
            if (state != null)
                break;
            if (portchartpane.isStartUpdate() && !portchartpane.isWaiting())
                portchartpane.updateTimeSeriesData(integer, millisecond);
        }
    }

    private void initUpdateThread(SnmpSession snmpsession) throws Exception {
        _updateThread = new PortUpdateThread(this, _portDataCollector, snmpsession, _agentProp);
        _updateThread.start();
    }

    /**
     * Fills _ifIndexSet from the current mappings, skipping those with no ifIndex; duplicates
     * collapse in the set.
     */
    public void getIfTableIndex() {
        String[] state = RuntimeState.getState();
        for (int i = 0, j = _links.size(); i < j; i++) {
            String s = ((BridgeMapping) _links.get(i)).getIfIndex();
            if (state != null)
                break;
            if (s != null)
                _ifIndexSet.add(s);
        }
    }

    @Override
    public void endAllSessions() {
        endUpdateThread();
    }

    @Override
    public CloseListener getCloseListener() {
        // Returns a new listener on each call, bound to this panel.
        return new SessionCloseListener2(this);
    }

    /**
     * When the state is null and no thread has been started, there is nothing to stop.
     */
    public void endUpdateThread() {
        String[] state = RuntimeState.getState();
        if (state == null && _updateThread == null)
            return;
        _updateThread.endUpdate();
    }

    @Override
    protected String getAction() {
        return ViewActions.SWITCHPORT;
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return _agentProp;
    }
}
