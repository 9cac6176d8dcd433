/*
 * Lays out a snapshot view of a Cisco device: basic-information and memory panels side by side,
 * CPU and temperature panels below them, and a toolbar with settings and refresh buttons. The
 * constructor only starts a DataPollThread with this panel and the agent properties. createBody is
 * then called with a SnmpDeviceSnapshot, and every sub-panel is built from it. openSettingDialog
 * hands the basic, CPU and memory panels to a SettingsDialog, so it needs createBody to have run
 * first. endAllSessions closes the SNMP session through closeSession, and getCloseListener binds a
 * CiscoCloseListener to this panel.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.valnedor.DecoratedToolBar;
import com.telsania.BevelBorders;
import com.valnedor.ToolbarButton;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart.ChartToolBar;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CiscoSnapshotPanel extends BasePanel implements Refreshable {
    /**
     * The four sub-panel fields are assigned only in createBody and stay null until it runs.
     */
    CpuPanel _cpuPanel;
    TemperaturePanel _temperaturePanel;
    MemoryPanel _memPanel;
    BasicPanel _basicPanel;
    SnmpSession _session;
    AgentProperties _agentProp;

    public CiscoSnapshotPanel(AgentProperties agentProp) {
        new DataPollThread(this, agentProp).start();
    }

    public void createBody(final SnmpDeviceSnapshot snapshot)
            throws Exception {
        JPanel cxpName = new JPanel();
        // The outer form has one content column (column 2) between 10px and 5px margins, and seven
        // rows where the 10px spacer rows 1, 3, 5 and 7 separate the content rows 2, 4 and 6.
        FormLayout cxpName2 = new FormLayout(
                "FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE", "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
        cxpName.setLayout(cxpName2);
        CellConstraints cc = new CellConstraints();
        JPanel panel1 = new JPanel();
        // The inner row fixes two 400px-wide cells in columns 1 and 3 with a 20px gap between
        // them, all 250px high.
        final FormLayout cxpServName = new FormLayout(
                "FILL:400PX:NONE,FILL:20PX:NONE,FILL:400PX:NONE", "TOP:250PX:NONE");
        panel1.setLayout(cxpServName);
        _basicPanel = new BasicPanel(MibBrowserUtil.getString("Basic Information"), snapshot);
        _memPanel = new MemoryPanel(MibBrowserUtil.getString("Memory Utilization"), snapshot);
        // Cell constraints place each panel, so memory ends up on the right (column 3) and basic
        // information on the left (column 1) whatever the order of the add calls.
        panel1.add(_memPanel, cc.xy(3, 1));
        panel1.add(_basicPanel, cc.xy(1, 1));
        _cpuPanel = new CpuPanel(MibBrowserUtil.getString("CPU Utilization"),
                snapshot);
        _temperaturePanel = new TemperaturePanel(MibBrowserUtil.getString("Temperature Information"), snapshot);
        cxpName.add(panel1, cc.xy(2, 2));
        cxpName.add(_cpuPanel, cc.xy(2, 4));
        cxpName.add(_temperaturePanel, cc.xy(2, 6));

        // create toolbar buttons
        DecoratedToolBar buttonBar = new DecoratedToolBar();

        final ToolbarButton settingButton = new ToolbarButton(
                ChartToolBar.SETTING_ICON);
        settingButton.setToolTipText(MibBrowserUtil.getString("Settings"));
        // Both button actions receive this panel, which implements Refreshable.
        settingButton.addActionListener(new SettingsAction(this));

        final ToolbarButton refreshButton = new ToolbarButton(
                ChartToolBar.REFRESH_ICON);
        refreshButton.setToolTipText(MibBrowserUtil.getString("Refresh"));
        refreshButton.addActionListener(new RefreshAction(this));

        buttonBar.add(settingButton);
        buttonBar.add(refreshButton);

        JPanel control = new JPanel(new BorderLayout());

        control.add(buttonBar, BorderLayout.NORTH);
        // The toolbar and the content share one panel inside the scroll pane, so the toolbar
        // scrolls together with the charts.
        control.add(cxpName, BorderLayout.CENTER);
        JScrollPane scrollPane = new JScrollPane(control);
        try {
            add(scrollPane, BorderLayout.CENTER);

            if ((Logger2.getFlags()) == null) {
                AbstractInfoPanel.setValues(new String[1]);
            }
        } catch (java.lang.Exception expw) {
            throw wrapException(expw);
        }
    }

    /**
     * The static helpers build the no-data message panel; buildNoDataPanel wraps it in a
     * transparent scroll pane with a 20px bottom gap, styled like the pane in BasicInfoPanel.
     */
    public static JPanel createNoDataPanel() {
        JPanel panel = new JPanel();
        MibBrowserUtil.showErrorMessage(panel, "<BR><BR>" +
                MibBrowserUtil.NO_DATA_AVAILABLE + "<BR><BR><BR>");
        return panel;
    }

    public static JComponent buildNoDataPanel() {
        JPanel panel = createNoDataPanel();
        JScrollPane scroll = new JScrollPane(panel);
        scroll.getViewport().setOpaque(false);
        scroll.setOpaque(false);
        scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 20,
                0));
        return scroll;
    }

    /**
     * The dialog is modal (the true argument), so setVisible blocks until the user closes it, and
     * it edits the panels created by createBody.
     */
    public void openSettingDialog() {
        SettingsDialog dialog = new SettingsDialog(MainFrame.getFrame(), true,
                _basicPanel, _cpuPanel, _memPanel, _agentProp);
        BevelBorders.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected String getAction() {
        return MibBrowserUtil.getString("Cisco Device Snapshot");
    }

    @Override
    public void endAllSessions() {
        closeSession();
    }

    /**
     * When the shared values array is set and no session exists, this returns without doing
     * anything; otherwise it closes _session.
     */
    final void closeSession() {
        String[] values = AbstractInfoPanel.getValues();
        if (values != null) {
            if (_session == null) {
                return;
            }
        }
        _session.close();
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return _agentProp;
    }

    @Override
    public CloseListener getCloseListener() {
        return new CiscoCloseListener(this);
    }

    /**
     * Returns the same exception unchanged, so createBody rethrows the original exception.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }
}
