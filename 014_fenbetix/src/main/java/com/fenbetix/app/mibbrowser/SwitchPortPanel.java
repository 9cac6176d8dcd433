/*
 * Builds an agent's switch-port view: an Outline tree-table of port rows above five tabbed
 * utilisation and error charts, with a port toolbar on top. The constructor only starts a
 * SwitchPortLoader. The package-level static set and access helpers let other classes fill in the
 * agent properties, session, port rows and view factory, and call buildView. One PortPollThread
 * per row with an IP is given the tree model, and a PortUpdateThread is started with this panel as
 * its host. refresh rebuilds the rows, model and threads in place.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.portview.BandwidthUtilizationPane;
import com.fenbetix.app.mibbrowser.portview.InputErrorPercentPane;
import com.fenbetix.app.mibbrowser.portview.InputUtilizationPane;
import com.fenbetix.app.mibbrowser.portview.OutputErrorPercentPane;
import com.fenbetix.app.mibbrowser.portview.OutputUtilizationPane;
import com.fenbetix.app.mibbrowser.portview.PortPane;
import com.fenbetix.app.mibbrowser.portview.PortToolBarBuilder;
import com.fenbetix.app.mibbrowser.portview.PortUpdateThread;
import com.fenbetix.app.mibbrowser.portview.PortViewHost;
import com.fenbetix.app.mibbrowser.portview.PortViewState;
import com.fenbetix.app.mibbrowser.portview.SwitchPortTableModelFactory;
import com.fenbetix.core.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;
import com.ui.C_JSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.jfree.data.time.Millisecond;
import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;

public class SwitchPortPanel extends AgentViewPanel implements PortViewHost {

    /**
     * The five chart panes and each PortUpdateThread share this view, so it must be set before
     * buildView runs.
     */
    private SwitchPortTableModelFactory view;
    private PortUpdateThread viewThread;
    private JTabbedPane tabbedPane;

    /**
     * Filled by initPortPaneList in tab order and walked by updateXYChartData.
     */
    private List portPanes = new ArrayList();

    private List switchPorts = new ArrayList();

    /**
     * This flag is static, so every instance shares it; createTabbedPanel2 sets it to true.
     */
    public static boolean _isSwitchPortView = false;

    /**
     * Holds ifIndex strings. updateXYChartData looks up String.valueOf(portIndex), so port 3
     * matches only the entry "3".
     */
    HashSet ifIndexes = new HashSet();

    private SwitchPortTreeModel tableModel;
    private Outline outline;
    private SnmpSession engine;
    private List timeSeriesPanes;
    private AgentProperties agentProperties;

    public SwitchPortPanel(AgentProperties agentProperties) throws Exception
    {
        // Building is deferred: the loader receives the properties, and the agentProperties field
        // is assigned only through setAgentProperties.
        new SwitchPortLoader(this, agentProperties).start();
    }

    private void buildView(SnmpSession engine) throws Exception {
        C_JSplitPane splitPane = new C_JSplitPane(false);
        splitPane.setDividerSize(5);

        // createTabbedPanel must run first. It sets the BorderLayout that the toolbar added by
        // createTabbedPanel2 and the scroll pane added below rely on, and it creates the tree
        // model.
        splitPane.addFirst(createTabbedPanel(), 4);

        splitPane.addLast(createTabbedPanel2(), 6);

        // The update thread starts only after the chart panes exist, by which time
        // initPortPaneList has filled portPanes.
        startViewThread(engine);

        JScrollPane jScrollPane = new JScrollPane(splitPane);
        // These are Swing scroll-bar constants: 30 shows the horizontal bar as needed and 20 shows
        // the vertical bar as needed.
        jScrollPane.setHorizontalScrollBarPolicy(30);
        jScrollPane.setVerticalScrollBarPolicy(20);
        this.add(jScrollPane, BorderLayout.CENTER);
    }

    public void refresh() {
        // The order matters: new rows, then the tree model refresh, new pollers and a fresh
        // outline model. Last, the old update thread is ended before a new one starts on the same
        // session.
        SwitchPortViewBuilder viewBuilder = new SwitchPortViewBuilder();
        try {
            switchPorts = viewBuilder.createSwitchPortView(engine);
            tableModel.refreshTable(switchPorts);
            startPollThreads();
            OutlineModel outlineModel = DefaultOutlineModel.createOutlineModel(
                    tableModel, new SwitchPortRowModel(), true, "Switch Port");
            configureOutline(outline, outlineModel);
            endUpdateThread();
            startViewThread(engine);
        } catch(SnmpTimeoutException e) {
            // A timeout gets its own message and any other failure gets a generic one; both are
            // logged.
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP requests timed out.");
            Logger.error(e);
        } catch(Exception ee) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Error occurred.");
            Logger.error(ee);
        }
    }

    /**
     * Starts one PortPollThread per row that has an IP, so rows with a null IP are not polled.
     * refresh calls this again for its new rows.
     */
    private void startPollThreads() {
        boolean isDelete = MainFrame.flowFlag;
        for(int i = 0, j = switchPorts.size(); ; i++) {
            if(i >= j) break;

            SwitchPortRow switchPortRow = (SwitchPortRow)switchPorts.get(i);
            String ip = switchPortRow.getIP();

            if(!isDelete) {
                if(ip != null) {
                    new PortPollThread(tableModel, switchPortRow).start();
                }
            }
            if(isDelete) break;
        }
    }

    private JScrollPane createTabbedPanel() {
        setLayout(new BorderLayout());

        // The tree model is built from whatever switchPorts holds at this point, so the rows must
        // be set before buildView.
        tableModel = new SwitchPortTreeModel(switchPorts);
        startPollThreads();
        OutlineModel outlineModel = DefaultOutlineModel.createOutlineModel(tableModel, new SwitchPortRowModel(), true, "Switch Port");
        Outline outline = new SwitchPortOutline(this);
        outline.setRenderDataProvider(new SwitchPortRenderDataProvider(this));
        this.outline = outline;
        // Hiding the root shows the port rows as the top level. The outline is kept in a field so
        // refresh can give it a new model.
        outline.setRootVisible(false);
        configureOutline(outline, outlineModel);

        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.setViewportView(outline);
        // 22 is the Swing constant for an always-visible vertical scroll bar.
        jScrollPane.setVerticalScrollBarPolicy(22);
        return jScrollPane;
    }

    /**
     * Assumes at least nine columns. The widths are applied right after setModel, and refresh
     * calls this again with each new model.
     */
    private void configureOutline(Outline outline, OutlineModel outlineModel) {
        outline.setModel(outlineModel);
        ETableColumnModel columnModel = ((ETableColumnModel)outline.getColumnModel());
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

    private JPanel createTabbedPanel2() throws Exception {
        tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
        PortToolBarBuilder toolBarBuilder = new PortToolBarBuilder(this, tabbedPane);
        this.add(toolBarBuilder.getToolBar(), BorderLayout.NORTH);

        // Sets static flags before the panes are created; all five panes receive the same view
        // factory.
        _isSwitchPortView = true;
        PortViewState._isPortViewPane = false;
        BandwidthUtilizationPane bandwidthUtilizationPane = new BandwidthUtilizationPane(view);
        InputUtilizationPane inputUtilizationPane = new InputUtilizationPane(view);
        OutputUtilizationPane outputUtilizationPane = new OutputUtilizationPane(view);
        InputErrorPercentPane inputErrorPercentPane = new InputErrorPercentPane(view);
        OutputErrorPercentPane outputErrorPercentPane = new OutputErrorPercentPane(view);

        // The listener is registered before addTab, so it also hears the change event fired when
        // the first tab becomes selected.
        tabbedPane.addChangeListener(new PortTabChangeListener(this));

        tabbedPane.addTab(MibBrowserUtil.getString("BandwidthUtilization", "Bandwidth Utilization"), bandwidthUtilizationPane);
        tabbedPane.addTab(MibBrowserUtil.getString("InputUtilization", "Input Utilization"), inputUtilizationPane);
        tabbedPane.addTab(MibBrowserUtil.getString("OutputUtilization", "Output Utilization"), outputUtilizationPane);
        tabbedPane.addTab(MibBrowserUtil.getString("InputErrorPercentage", "Input Error Percentage"), inputErrorPercentPane);
        tabbedPane.addTab(MibBrowserUtil.getString("OutputErrorPercentage", "Output Error Percentage"), outputErrorPercentPane);
        // Only the bandwidth pane starts with updates enabled, matching tab 0 being selected.
        bandwidthUtilizationPane.setUpdateStatus(true);
        tabbedPane.setSelectedIndex(0);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);

        // Must follow the addTab calls, because it scans the tabs.
        initPortPaneList();
        return panel;
    }

    public void initPortPaneList() {
        boolean isDelete = MainFrame.flowFlag;
        // timeSeriesPanes is rebuilt on each call, while portPanes is appended to. Only tabs that
        // are PortPane instances contribute.
        timeSeriesPanes = new ArrayList();
        for(int i=0, j=tabbedPane.getTabCount(); ; i++) {
            if (i >= j)
                break;

            Component component = tabbedPane.getComponentAt(i);

            if(!isDelete) {
                if(component instanceof PortPane) {
                    PortPane portPane = (PortPane) component;
                    portPanes.add(portPane);
                    timeSeriesPanes.addAll(portPane.getAllTimeSeiresPanes());
                }
            }if(isDelete) break;
        }
    }

    public List getAllTimeSeriesPanes() {
        return this.timeSeriesPanes;
    }

    public void updateXYChartData(Integer portIndex, Millisecond currentTime) {
        boolean isDelete = MainFrame.flowFlag;
        // With the flag false, a port not found in ifIndexes returns at once. Otherwise every pane
        // is visited from index 0, and only panes that have started updating and are not waiting
        // get the new point. For example, portIndex 7 with ifIndexes {"7"} sends (7, currentTime)
        // to each active pane.
        boolean isLoop = ifIndexes.contains(String.valueOf(portIndex));
        int i = isLoop ? 1 : 0;
        if(!isDelete) {
            if(!isLoop) return;
            i=0;
        }
        for (int j = portPanes.size(); ; i++) {
            if (i >= j)
                break;

            PortPane portPane = (PortPane) portPanes.get(i);
            if(!isDelete) {
                if(portPane.isStartUpdate() && !portPane.isWaiting())
                    portPane.updateTimeSeriesData(portIndex, currentTime);
            }
            if(isDelete) break;
        }
    }

    private void startViewThread(SnmpSession engine) throws Exception {
        // This replaces the viewThread reference, so a running thread must be ended first, as
        // refresh does.
        viewThread = new PortUpdateThread(this, view, engine, agentProperties);
        viewThread.start();
    }

    /**
     * Collects each non-null ifIndex from the port rows. The set is not cleared here, so entries
     * accumulate and duplicates collapse.
     */
    public void getIfTableIndex() {
        boolean isLoop = MainFrame.flowFlag;
        for(int i=0, j=switchPorts.size(); ; i++) {
            if(i>=j) break;

            String ifIndex = ((SwitchPortRow)switchPorts.get(i)).getIfIndex();

            if(!isLoop) {
                if(ifIndex != null)
                    ifIndexes.add(ifIndex);
            }
            if(isLoop) break;
        }
    }

    public void endAllSessions() {
        endUpdateThread();
    }

    public CloseListener getCloseListener() {
        return new SwitchPortCloseListener(this);
    }

    public void endUpdateThread() {
        // Does nothing when no update thread has been started.
        PortUpdateThread view = viewThread;
        boolean isLoop = MainFrame.flowFlag;
        if(isLoop || view != null)
            viewThread.endUpdate();
    }

    @Override
    protected String getAction() {
        return LayoutHost.SWITCHPORT;
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return agentProperties;
    }

    /**
     * These static helpers give package classes access to the private fields and to buildView;
     * each setter returns the value it stored.
     */
    static AgentProperties setAgentProperties(SwitchPortPanel panel, AgentProperties agentProperties) {
        panel.agentProperties = agentProperties;
        return agentProperties;
    }

    static AgentProperties accessAgentProperties(SwitchPortPanel panel) {
        return panel.agentProperties;
    }

    static SnmpSession setEngine(SwitchPortPanel panel, SnmpSession engine) {
        panel.engine = engine;
        return engine;
    }

    static List setSwitchPorts(SwitchPortPanel panel, List switchPorts) {
        panel.switchPorts = switchPorts;
        return switchPorts;
    }

    static List accessSwitchPorts(SwitchPortPanel panel) {
        return panel.switchPorts;
    }

    static SwitchPortTableModelFactory setView(SwitchPortPanel panel, SwitchPortTableModelFactory view) {
        panel.view = view;
        return view;
    }

    static void accessBuildView(SwitchPortPanel panel, SnmpSession engine) throws Exception {
        panel.buildView(engine);
    }

    static JTabbedPane accessTabbedPane(SwitchPortPanel panel) {
        return panel.tabbedPane;
    }

    static SnmpSession accessEngine(SwitchPortPanel panel) {
        return panel.engine;
    }

}
