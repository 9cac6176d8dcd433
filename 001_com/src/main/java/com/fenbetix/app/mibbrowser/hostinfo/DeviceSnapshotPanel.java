package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.AbstractDataPanel;
import com.fenbetix.app.mibbrowser.interfacestats.SessionHost;
import com.fenbetix.snmp.Session2;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * DeviceSnapshotPanel displays information about a host. The information
 * is collected by SNMP requests in a separate thread, and the panel is
 * built from it.
 */
public class DeviceSnapshotPanel extends AbstractDataPanel implements SessionHost {

    /**
     * Text is passed through MibBrowserUtil.getString, so it is localized.
     */
    public static final String LOADMIB_MSG = MibBrowserUtil.getString("Please load the HOST-RESOURCE-MIB first.");

    /**
     * The SNMP session used to load data.
     */
    private Session2 session = null;

    /**
     * It contains the basic info. See {@link BasicInfoPanel}
     */
    private BasicInfoPanel basicPanel = null;

    /**
     * It contains interface info. See {@link InterfaceInfoPanel}
     */
    private InterfaceInfoPanel interfacePanel = null;

    /**
     * It contains storage info. See {@link StorageChartPanel}
     */
    private StorageChartPanel storagePanel = null;

    /**
     * It contains device info. See {@link DeviceInfoPanel}
     */
    private DeviceInfoPanel devicePanel = null;

    /**
     * It contains process info. See {@link ProcessInfoPanel}
     */
    private ProcessInfoPanel processPanel = null;

    /**
     * It contains software installed info. See {@link InstalledSoftwarePanel}
     */
    private InstalledSoftwarePanel installPanel = null;

    /**
     * The agent properties of the host.
     */
    private AgentProperties agentProperties;

    /**
     * It contains the above panels, and adds the scroll bar to them.
     */
    private javax.swing.JScrollPane scrollPane;

    /**
     * Constructs a DeviceSnapshotPanel object with given agent properties.
     * Load SNMP data at this time in another new thread.
     *
     * @param agentProperties - the given agent properties
     * @throws Exception
     */
    public DeviceSnapshotPanel(AgentProperties agentProperties) throws Exception {
        // Set before the thread starts, so the thread can read it.
        this.agentProperties = agentProperties;
        // Loading runs off the constructor's thread. The constructor returns before any sub-panel
        // exists, so the getters return null until they are set.
        new LoadDataThread(this).start();
    }

    /**
     * Build the panel based on the values loaded by this view, and add them to the scroll panel.
     */
    private void buildPanel() {
        // Three columns: a 10px margin, the content, and a 5px margin. Content rows 2, 4, 6, 8 and
        // 10 are separated by 10px spacer rows. Row 4 is fixed at 200px for the device panel.
        JPanel panel = new JPanel();
        {
            FormLayout layout = new FormLayout(
                    "FILL:10PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE",
                    "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,"
                            + "CENTER:10PX:NONE,CENTER:200PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,"
                            + "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,"
                            + "CENTER:10PX:NONE");
            panel.setLayout(layout);
        }

        CellConstraints cc = new CellConstraints();

        {
            // The basic and interface panels sit side by side, each 400px wide with a 20px gap, in
            // a single row 200px tall.
            JPanel topPanel = new JPanel();
            FormLayout layout = new FormLayout(
                    "FILL:400PX:NONE,FILL:20PX:NONE,FILL:400PX:NONE",
                    "TOP:200PX:NONE");
            topPanel.setLayout(layout);
            topPanel.add(basicPanel, cc.xy(1, 1));
            topPanel.add(interfacePanel, cc.xy(3, 1));
            panel.add(topPanel, cc.xy(2, 2));
        }

        panel.add(devicePanel, cc.xy(2, 4));
        panel.add(storagePanel, cc.xy(2, 6));
        panel.add(processPanel, cc.xy(2, 8));
        panel.add(installPanel, cc.xy(2, 10));
        // One scroll pane wraps every section. setException removes it as a whole.
        scrollPane = new JScrollPane(panel);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane);
    }

    /**
     * Displays the exception occurred.
     *
     * @param message - the error message
     */
    public void setException(String message) {
        // scrollPane is still null when an error arrives before the panel has been built.
        if (scrollPane != null) {
            remove(scrollPane);
        }
        MibBrowserUtil.showErrorMessage(this, message);
    }


    /**
     * Returns the hosts'basic information panel.
     *
     * @return the hosts'basic information panel.
     */
    public BasicInfoPanel getBasicPanel() {
        return basicPanel;
    }

    /**
     * Returns the network interface information panel.
     *
     * @return the network interface information panel.
     */
    public InterfaceInfoPanel getInterfacePanel() {
        return interfacePanel;
    }

    /**
     * Returns the storage information panel.
     *
     * @return the storage information panel.
     */
    public StorageChartPanel getStoragePanel() {
        return storagePanel;
    }

    /**
     * Returns the device information panel.
     *
     * @return the device information panel.
     */
    public DeviceInfoPanel getDevicePanel() {
        return devicePanel;
    }

    /**
     * Returns the process information panel.
     *
     * @return the process information panel.
     */
    public ProcessInfoPanel getProcessPanel() {
        return processPanel;
    }

    /**
     * Returns the installed software panel.
     *
     * @return the installed software panel.
     */
    public InstalledSoftwarePanel getInstallPanel() {
        return installPanel;
    }

    /**
     * The session will be closed.
     */
    public void closeSession() {
        // Does nothing when no session has been set.
        if (session == null) {
            return;
        }
        session.close();
    }

    /**
     * Closes the session.
     */
    public void endAllSessions() {
        closeSession();
    }

    /**
     * Returns the CloseListener for this view.
     *
     * @return the CloseListener
     */
    public CloseListener getCloseListener() {
        // A new listener is created on every call.
        return new CloseListener(this);
    }

    @Override
    protected String getAction() {
        return MibBrowserUtil.getString("Device Snapshot");
    }

    @Override
    protected AgentProperties getAgentProperties() {
        return agentProperties;
    }

}
