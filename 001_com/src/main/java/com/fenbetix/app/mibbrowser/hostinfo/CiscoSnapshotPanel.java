/*
 * Builds the Cisco device snapshot view: a toolbar with Settings and Refresh buttons above a grid
 * holding a basic-information table and memory, CPU and temperature charts, all fed from one
 * DeviceInfoLoader. The constructor only starts a BodyLoaderThread, and createBody places the
 * panels once it is given a loader. The Settings button opens SettingsDialog with the live chart
 * panels, so saved thresholds reach those panels directly. The static package-level accessors at
 * the end let other classes in this package read and set the private fields, including the SNMP
 * session that endAllSessions closes.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.valnedor.ToolbarButton;
import com.valnedor.SwingUtils;
import com.valnedor.DecoratedToolBar;
import com.fenbetix.app.mibbrowser.AbstractDataPanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.interfacestats.ChartToolBar;
import com.fenbetix.app.mibbrowser.interfacestats.SessionHost;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CiscoSnapshotPanel extends AbstractDataPanel implements SessionHost {

    private AgentProperties agentProperties;
    private CpuChartPanel cpuPanel;
    private TemperatureChartPanel temperaturePanel;
    private MemoryChartPanel memoryPanel;
    private BasicInfoTablePanel basicInfoPanel;
    private SnmpSession snmpSession;

    /**
     * This panel is handed to the thread before the constructor returns. The agentProperties field
     * is not assigned here; it is written only through setAgentProperties.
     */
    public CiscoSnapshotPanel(AgentProperties agentProperties) {
        BodyLoaderThread thread = new BodyLoaderThread(this, agentProperties);
        thread.start();
    }

    public void createBody(DeviceInfoLoader loader) throws Exception {
        // The value of MainFrame.flag read here is incremented and written back at the end when
        // MibBrowserUtil.enabled is set, so a flag of 0 becomes 1. After that, the getters in
        // CiscoSettings and closeSession skip their "== 0" branches.
        int x = MainFrame.flag;
        JPanel panel = new JPanel();

        // The content sits in column 2, between 10px and 5px margins. Rows 2, 4 and 6 hold the
        // upper panel, the CPU chart and the temperature chart, separated by 10px rows.
        panel.setLayout(new FormLayout(
                "FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:" + "5PX:NONE",
                "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,"
                        + "CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:"
                        + "NONE,CENTER:10PX:NONE"));
        CellConstraints cc = new CellConstraints();
        JPanel upperPanel = new JPanel();
        // Two 400px columns with a 20px gap between them and one 250px row: basic information on
        // the left and the memory chart on the right.
        upperPanel.setLayout(new FormLayout("FILL:400PX:NONE,FILL:20PX:NONE,"
                + "FILL:400PX:NONE", "TOP:250PX:NONE"));
        basicInfoPanel = new BasicInfoTablePanel(MibBrowserUtil.getString("Basic Information"),
                loader);
        memoryPanel = new MemoryChartPanel(MibBrowserUtil
                .getString("Memory Utilization"), loader);

        upperPanel.add(memoryPanel, cc.xy(3, 1));
        upperPanel.add(basicInfoPanel, cc.xy(1, 1));

        cpuPanel = new CpuChartPanel(MibBrowserUtil.getString("CPU Utilization"), loader);
        temperaturePanel = new TemperatureChartPanel(MibBrowserUtil
                .getString("Temperature Information"), loader);

        panel.add(upperPanel, cc.xy(2, 2));
        panel.add(cpuPanel, cc.xy(2, 4));
        panel.add(temperaturePanel, cc.xy(2, 6));

        final DecoratedToolBar toolbar = new DecoratedToolBar();
        ToolbarButton setting = new ToolbarButton(ChartToolBar.SETTING_ICON);
        setting.setToolTipText(MibBrowserUtil.getString("Settings"));
        setting.addActionListener(new SettingActionListener(this));

        ToolbarButton refresh = new ToolbarButton(ChartToolBar.REFRESH_ICON);
        refresh.setToolTipText(MibBrowserUtil.getString("Refresh"));
        refresh.addActionListener(new RefreshListener(this));
        toolbar.add(setting);
        toolbar.add(refresh);

        JPanel servicePane = new JPanel(new BorderLayout());
        servicePane.add(toolbar, BorderLayout.NORTH);
        servicePane.add(panel, BorderLayout.CENTER);

        // The toolbar is inside the scroll pane with the charts, so it scrolls away with them.
        add(new JScrollPane(servicePane), BorderLayout.CENTER);
        if (MibBrowserUtil.enabled) {
            x++;
            MainFrame.flag = x;
        }
    }

    public static JPanel createNoDataPanel() {
        JPanel resultPanel = new JPanel();
        MibBrowserUtil.showErrorMessage(resultPanel, "<BR><BR>" + MibBrowserUtil.NO_DATA_AVAILABLE
                + "<BR><BR><BR>");
        return resultPanel;
    }

    /**
     * Wraps the same no-data message in a transparent scroll pane with a 20px empty border at the
     * bottom only.
     */
    public static JComponent buildNoDataPanel() {
        JPanel panel = createNoDataPanel();
        JScrollPane js = new JScrollPane(panel);
        js.getViewport().setOpaque(false);
        js.setOpaque(false);
        js.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return js;
    }

    /**
     * The dialog is modal (true), so setVisible blocks until it closes. It receives the live
     * panels so that its save can update them in place.
     */
    public void openSettingDialog() {
        SettingsDialog settingDialog = new SettingsDialog(MainFrame.getFrame(), true,
                basicInfoPanel, cpuPanel, memoryPanel, agentProperties);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), settingDialog);
        settingDialog.setVisible(true);
    }

    /**
     * Ending sessions here means closing the one stored SNMP session.
     */
    public void endAllSessions() {
        closeSession();
    }

    public CloseListener getCloseListener() {
        return new SessionCloseListener(this);
    }

    /**
     * With MainFrame.flag at 0, this does nothing when no session has been set.
     */
    private void closeSession() {
        SnmpSession session = snmpSession;
        if (MainFrame.flag == 0) {
            if (session == null) {
                return;
            }
            session = snmpSession;
        }
        session.close();
    }

    @Override
    protected String getAction() {
        return MibBrowserUtil.getString("Cisco Device Snapshot");
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return agentProperties;
    }

    /**
     * These static helpers give other classes in this package access to the private fields; the
     * setters return the value they store.
     */
    static AgentProperties setAgentProperties(CiscoSnapshotPanel panel,
            AgentProperties properties) {
        panel.agentProperties = properties;
        return properties;
    }

    static AgentProperties agentPropertiesOf(CiscoSnapshotPanel panel) {
        return panel.agentProperties;
    }

    static void closeSessionOf(CiscoSnapshotPanel panel) {
        panel.closeSession();
    }

    static SnmpSession setSnmpSession(CiscoSnapshotPanel panel, SnmpSession session) {
        panel.snmpSession = session;
        return session;
    }

    static SnmpSession snmpSessionOf(CiscoSnapshotPanel panel) {
        return panel.snmpSession;
    }

    static MemoryChartPanel memoryPanelOf(CiscoSnapshotPanel panel) {
        return panel.memoryPanel;
    }

    static BasicInfoTablePanel basicInfoPanelOf(CiscoSnapshotPanel panel) {
        return panel.basicInfoPanel;
    }

    static CpuChartPanel cpuPanelOf(CiscoSnapshotPanel panel) {
        return panel.cpuPanel;
    }

    static TemperatureChartPanel temperaturePanelOf(CiscoSnapshotPanel panel) {
        return panel.temperaturePanel;
    }

}
