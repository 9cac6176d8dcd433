/*
 * Top-level host snapshot view that lays six framed panels out in a FormLayout grid inside a
 * scroll pane. The constructor only stores the agent properties and starts an InitThread given
 * this panel, so the body is filled in after construction returns. createBody adds the six panel
 * fields as they stand, so they must be assigned before it runs. setException swaps the body for
 * an error message, and both endAllSessions and the close listener lead to closeSession.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MibPanel;
import com.fenbetix.app.mibbrowser.chart.PortUtilSessionHost;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DeviceSnapshotPanel extends MibPanel implements PortUtilSessionHost {
    AgentProperties _agentProp;
    /**
     * SNMP session released by closeSession; it stays null until something assigns it.
     */
    SnmpSession _session = null;
    public static final String LOADMIB_MSG = MibBrowserUtil.getString("Please load the HOST-RESOURCE-MIB first.");
    BasicInfoPanel _basicPanel = null;
    InterfacePanel _interfacepanel = null;

    StoragePanel _storagePanel = null;
    DeviceInfoPanel2 _devicePanel = null;
    ProcessInfoPanel _processPanel = null;
    SoftwareInstallPanel _installPanel = null;
    private JScrollPane _scrollPanel;


    /**
     * Returns at once; the panel fields may still be null right after construction, since the work
     * continues on the started thread.
     */
    public DeviceSnapshotPanel(AgentProperties ap) throws Exception {
        _agentProp = ap;
        setBackground(Color.white);
        Thread thread = new InitThread(this);
        thread.start();


    }

    final void createBody() {
        JPanel content = new JPanel();
        // Three columns (10 px margin, content, 5 px margin) and eleven rows, with 10 px spacers
        // between content rows 2, 4, 6, 8 and 10; row 4, which holds the device panel, is fixed at
        // 200 px.
        FormLayout formlayout = new FormLayout("FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE", "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:200PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
        CellConstraints cc = new CellConstraints();
        content.setLayout(formlayout);

        JPanel infosPanel = new JPanel();
        // The basic and interface panels sit side by side in 400 px columns with a 20 px gap, in
        // one 200 px row.
        infosPanel.setLayout(new FormLayout("FILL:400PX:NONE,FILL:20PX:NONE,FILL:400PX:NONE", "TOP:200PX:NONE"));
        infosPanel.add(_basicPanel, cc.xy(1, 1));
        infosPanel.add(_interfacepanel, cc.xy(3, 1));
        content.add(infosPanel, cc.xy(2, 2));

        content.add(_devicePanel, cc.xy(2, 4));
        content.add(_storagePanel, cc.xy(2, 6));
        content.add(_processPanel, cc.xy(2, 8));
        content.add(_installPanel, cc.xy(2, 10));

        _scrollPanel = new JScrollPane(content);
        _scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane is kept in _scrollPanel so that setException can remove it later.
        add(_scrollPanel);

    }

    public void setException(String error) {
        boolean legacy = FramedPanel.getLegacyMode();
        if (!legacy && _scrollPanel != null)
            this.remove(_scrollPanel);
        // Outside legacy mode the body is removed first, when it exists, so the message is not
        // drawn beside it.
        MibBrowserUtil.showErrorMessage(this, error);

    }

    public BasicInfoPanel getBasicPanel() {
        return _basicPanel;
    }

    public InterfacePanel getInterfacePanel() {
        return _interfacepanel;
    }

    public StoragePanel getStoragePanel() {
        return _storagePanel;
    }

    public DeviceInfoPanel2 getDevicePanel() {
        return _devicePanel;
    }

    public ProcessInfoPanel getProcessPanel() {
        return _processPanel;
    }

    public SoftwareInstallPanel getInstallPanel() {
        return _installPanel;
    }

    public void closeSession() {
        if (FramedPanel.isModern()) {
            if (_session == null)
                return;

        }
        _session.close();
    }

    @Override
    public void endAllSessions() {
        this.closeSession();
    }

    @Override
    public CloseListener getCloseListener() {
        // Each call creates a new listener bound to this panel.
        return new SnapshotCloseListener(this);
    }

    @Override
    protected String getAction() {
        return MibBrowserUtil.getString("Device Snapshot");
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return _agentProp;
    }

}
