/*
 * Switch port panel for one agent: a tree table of switch ports above five chart tabs of traffic
 * data, fed by a background update thread. The constructor only starts a SessionConnectThread. The
 * package-level static accessors at the end let other classes set the session, port list, port
 * model and agent properties, and run layoutPanes; until then those fields are unset. refresh
 * reloads the ports from the agent and restarts the update thread. updateXYChartData passes each
 * sample to the tabs that are updating, but only for ifIndexes that getIfTableIndex has collected.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.traffic.BandwidthUtilizationPane;
import com.fenbetix.app.mibbrowser.traffic.InputErrorPane;
import com.fenbetix.app.mibbrowser.traffic.InputUtilizationPane;
import com.fenbetix.app.mibbrowser.traffic.OutputErrorPane;
import com.fenbetix.app.mibbrowser.traffic.OutputUtilizationPane;
import com.fenbetix.app.mibbrowser.traffic.TrafficDataModel;
import com.fenbetix.app.mibbrowser.traffic.TrafficPane;
import com.fenbetix.app.mibbrowser.traffic.TrafficToolBar;
import com.fenbetix.app.mibbrowser.traffic.TrafficView;
import com.fenbetix.app.mibbrowser.traffic.UpdatableTab;
import com.fenbetix.app.mibbrowser.traffic.UpdateThread;
import com.fenbetix.protocol.ReceiveException;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.SplitPane;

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

/**
 * The main panel for Switch Port View.
 */
public class SwitchPortView extends BasePanel implements TrafficView {
    /**
     * Tabs that implement UpdatableTab, filled by initPortPaneList and walked by
     * updateXYChartData.
     */
    private List ibPanels = new ArrayList();
    /**
     * ForwardingEntry items shown in the table; replaced as a whole by refresh and by
     * setSwitchPorts.
     */
    private List switchPorts = new ArrayList();
    private JTabbedPane tabbedPane;
    /**
     * Static flag shared by every instance; createTabs sets it to true and nothing in this class
     * sets it back.
     */
    public static boolean _isSwitchPortView = false;
    private TrafficDataModel portModel;
    private AgentTreeModel portTableModel;
    private Outline outline;
    private UpdateThread updateThread;
    private SnmpSession snmpTarget;
    /**
     * Time series panes of all updatable tabs, rebuilt on each initPortPaneList call.
     */
    private List allTimeSeriesPanes;
    private AgentProperties agentProperties;

    //Collection of ifIndex.
    HashSet ifIndexes = new HashSet();

    //Builds the view from a background thread.
    public SwitchPortView(final AgentProperties agentProperties) throws Exception {
        // No field is set and nothing is laid out here; the view stays empty until layoutPanes
        // runs through initLayout.
        new SessionConnectThread(this, agentProperties).start();
    }

    //Lays out the port table and the chart tabs, then starts the update thread.
    private void layoutPanes(final SnmpSession target) throws Exception {
        // createTablePane must run first because it sets the BorderLayout that the toolbar added
        // in createTabs and the scroll pane added below depend on. portModel and agentProperties
        // must already be set, since createTabs and the update thread use them.
        SplitPane splitPane = new SplitPane(false);
        splitPane.setDividerSize(5);
        splitPane.addFirst(createTablePane(), 4.0F);
        splitPane.addLast(createTabs(), 6.0F);
        startUpdateThread(target);
        JScrollPane pane = new JScrollPane(splitPane);
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(pane, BorderLayout.CENTER);
    }

    //Refresh SwitchPortView.
    public void refresh() {
        final SwitchPortMapper mapper = new SwitchPortMapper();
        try {
            // A new SwitchPortMapper queries the agent through snmpTarget on each call; if it
            // throws, the old port list, table and update thread are left unchanged.
            switchPorts = mapper.createSwitchPortView(snmpTarget);
            portTableModel.refreshTable(switchPorts);
            // Starts another name resolver thread for each port with an IP on every refresh.
            pollAgents();
            //Modify the table model and column model.
            final OutlineModel model = DefaultOutlineModel.createOutlineModel(portTableModel, new SwitchPortRowModel(), true, "Switch Port");
            // Reinstalling the model through setupColumns also reapplies the preferred widths to
            // the new columns.
            setupColumns(outline, model);
            //Use endUpdate() method to shut down the previous updateThread.
            endUpdateThread();
            //Reinitialize the updateThread.
            startUpdateThread(snmpTarget);
        } catch (ReceiveException errorException) {
            // A ReceiveException is reported as a timeout and any other failure gets a generic
            // message; both are logged.
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP requests timed out.");
            Logger2.error(errorException);
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Error occurred.");
            Logger2.error(exc);
        }
    }

    //Start host name resolver for all switch ports that have an IP.
    private void pollAgents() {
        // Each resolver gets the shared table model and its own entry; ports without an IP get no
        // resolver.
        for (int i = 0, size = switchPorts.size(); i < size; i++) {
            ForwardingEntry entry = (ForwardingEntry) switchPorts.get(i);
            String ip = entry.getIP();
            if (ip != null) {
                HostNameResolver resolver = new HostNameResolver(portTableModel, entry);
                resolver.start();
            }
        }
    }

    //Create Table component which contains the table of all the switch ports.
    private JScrollPane createTablePane() {
        setLayout(new BorderLayout());
        // switchPorts must be set before this runs, since the model and the resolvers are built
        // from it.
        portTableModel = new AgentTreeModel(switchPorts);
        pollAgents();
        final OutlineModel model = DefaultOutlineModel.createOutlineModel(portTableModel, new SwitchPortRowModel(), true, "Switch Port");
        // The outline is also stored in the field so that refresh can later give it a new model.
        final Outline outline = new SwitchPortOutline(this);
        outline.setRenderDataProvider(new SwitchPortRenderDataProvider(this));
        this.outline = outline;
        // The tree's root node is hidden; only its descendants are shown.
        outline.setRootVisible(false);
        setupColumns(outline, model);
        JScrollPane pane = new JScrollPane();
        pane.setViewportView(outline);
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        return pane;
    }

    //Set up the columns of the switch port table.
    private void setupColumns(final Outline outline, final OutlineModel model) {
        outline.setModel(model);
        //Set the preferred column widths
        final ETableColumnModel columnModel = (ETableColumnModel) outline.getColumnModel();
        // Indices 0 to 8 require the model to have at least nine columns, the tree column plus
        // those from SwitchPortRowModel; with fewer, getColumn fails.
        columnModel.getColumn(0).setPreferredWidth(150);
        columnModel.getColumn(1).setPreferredWidth(100);
        columnModel.getColumn(2).setPreferredWidth(60);
        columnModel.getColumn(3).setPreferredWidth(40);
        columnModel.getColumn(4).setPreferredWidth(40);
        columnModel.getColumn(5).setPreferredWidth(120);
        columnModel.getColumn(6).setPreferredWidth(100);
        columnModel.getColumn(7).setPreferredWidth(100);
        columnModel.getColumn(8).setPreferredWidth(50);
    }

    //Create tabs of updatable panes.
    private JPanel createTabs() throws Exception {
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        // The toolbar goes to this panel's NORTH, outside the returned tab panel, and is given the
        // tabbed pane.
        add(new TrafficToolBar(this, tabbedPane).getToolBar(), BorderLayout.NORTH);
        _isSwitchPortView = true; //to indicate Traficpane is called by switchportview
        TrafficPane._isPortViewPane = false; //to indicate Traficpane is not called by interface (port) view

        //Add all tab panels to tabbedPane.
        BandwidthUtilizationPane bandwidthPane = new BandwidthUtilizationPane(portModel);
        // All five panes share portModel, so it must be set before createTabs runs.
        InputUtilizationPane inputPane = new InputUtilizationPane(portModel);
        OutputUtilizationPane outputPane = new OutputUtilizationPane(portModel);
        InputErrorPane inputErrorPane = new InputErrorPane(portModel);
        OutputErrorPane outputErrorPane = new OutputErrorPane(portModel);

        //Add tab change listener
        tabbedPane.addChangeListener(new TabChangeListener(this));

        tabbedPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Utilization"), bandwidthPane);
        tabbedPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Utilization"), inputPane);
        tabbedPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Utilization"), outputPane);
        tabbedPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error Percentage"), inputErrorPane);
        tabbedPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error Percentage"), outputErrorPane);
        // Only the first tab is marked to update here, matching the tab that is selected next.
        bandwidthPane.setUpdateStatus(true); //update first tab automatically
        tabbedPane.setSelectedIndex(0);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);

        // Must come after the addTab calls, since it collects panes only from tabs already
        // present.
        initPortPaneList();
        return panel;
    }

    //initialize the port pane list.
    public void initPortPaneList() {
        allTimeSeriesPanes = new ArrayList();
        // ibPanels is only appended to and never cleared, while allTimeSeriesPanes is replaced on
        // each call.
        for (int i = 0, ts = tabbedPane.getTabCount(); i < ts; i++) {
            Component c = tabbedPane.getComponentAt(i);
            // Tabs that do not implement UpdatableTab are skipped and never receive data.
            if (c instanceof UpdatableTab) {
                UpdatableTab updatableTab = (UpdatableTab) c;
                ibPanels.add(updatableTab);
                allTimeSeriesPanes.addAll(updatableTab.getAllTimeSeiresPanes());
            }
        }
    }

    //get All TimeSeries Panes.
    public List getAllTimeSeriesPanes() {
        return allTimeSeriesPanes;
    }

    //Update XYChart data.
    //ifIndex corresponding to row index.
    public void updateXYChartData(final Integer ifIndex, final Millisecond now) {
        // ifIndexes holds strings, so the Integer is compared through String.valueOf; for example,
        // 3 matches "3". Until getIfTableIndex has run, the set is empty and every sample is
        // dropped.
        if (!ifIndexes.contains(String.valueOf(ifIndex)))
            return;
        for (int i = 0, size = ibPanels.size(); i < size; i++) {
            UpdatableTab panel = (UpdatableTab) ibPanels.get(i);
            //Only panes that have started updating and are not waiting get new data.
            if (panel.isStartUpdate()) {
                if (!panel.isWaiting()) {
                    //Update values of plot.
                    panel.updateTimeSeriesData(ifIndex, now);
                }
            }
        }
    }

    //Start update thread.
    private void startUpdateThread(final SnmpSession target) throws Exception {
        // Each call replaces the field with a new thread without stopping one that is already
        // running, which is why refresh calls endUpdateThread first.
        updateThread = new UpdateThread(this, portModel, target, agentProperties);
        updateThread.start();
    }

    //Get ifIndexes of current Switch Port nodes.
    //ifIndex is needed in look-up table.
    public void getIfTableIndex() {
        // Only adds entries: ports with a null ifIndex are skipped, and indexes of ports dropped
        // by a refresh stay in the set.
        for (int i = 0, size = switchPorts.size(); i < size; i++) {
            ForwardingEntry entry = (ForwardingEntry) switchPorts.get(i);
            String ifIndex = entry.getIfIndex();
            if (ifIndex != null) {
                ifIndexes.add(ifIndex);
            }
        }
    }

    //End all sessions.
    public void endAllSessions() {
        // Only the update thread is ended; snmpTarget is not closed here.
        endUpdateThread();

    }

    //Returns the Close listener action
    public CloseListener getCloseListener() {
        // A new listener is created on every call.
        return new SwitchPortCloseListener(this);
    }

    //Close the "update" thread.
    public void endUpdateThread() {
        // Does nothing when no update thread has been started yet.
        if (null != updateThread) {
            updateThread.endUpdate();
        }
    }

    @Override
    protected String getAction() {
        return OperationBar.SWITCHPORT;
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return agentProperties;
    }

    /**
     * These static accessors give other classes of the package access to the private fields; each
     * setter returns the value it stored.
     */
    static AgentProperties setAgentProperties(SwitchPortView view, AgentProperties agentProperties) {
        view.agentProperties = agentProperties;
        return agentProperties;
    }

    static AgentProperties agentPropertiesOf(SwitchPortView view) {
        return view.agentProperties;
    }

    static SnmpSession setSnmpTarget(SwitchPortView view, SnmpSession target) {
        view.snmpTarget = target;
        return target;
    }

    static List setSwitchPorts(SwitchPortView view, List switchPorts) {
        view.switchPorts = switchPorts;
        return switchPorts;
    }

    static List switchPortsOf(SwitchPortView view) {
        return view.switchPorts;
    }

    static TrafficDataModel setPortModel(SwitchPortView view, TrafficDataModel portModel) {
        view.portModel = portModel;
        return portModel;
    }

    /**
     * Runs layoutPanes; portModel, agentProperties and switchPorts should be set before this is
     * called.
     */
    static void initLayout(SwitchPortView view, SnmpSession target) throws Exception {
        view.layoutPanes(target);
    }

    static JTabbedPane tabbedPaneOf(SwitchPortView view) {
        return view.tabbedPane;
    }

    static SnmpSession snmpTargetOf(SwitchPortView view) {
        return view.snmpTarget;
    }
}
