/*
 * Handles the add-monitor command from the MIB tree. It first checks that the selection is a MIB
 * item and that the node's customer is active. For table, column and entry nodes it opens a
 * subtree result dialog whose OK button builds a monitor from the chosen row. Otherwise it probes
 * the agent with one SNMP GET on a background thread while a modal progress dialog with a cancel
 * button is shown. ActionSession holds the session, error text and cancel flag that this thread
 * and the cancel button share. When the probe succeeds, or the user accepts an error,
 * createMonitor fills an SNMP schedule with query parameters and opens the schedule dialog.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibBrowserUtil;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.performance.DialogConstants;
import com.bratavik.mainframe.performance.DialogProvider;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.tree.TreeNode;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

public class MibAddMonitorAction implements ActionListener {

    static Logger logger = Logger.getLogger(MibAddMonitorAction.class);
    /**
     * Resolved once, when the class loads, from this class's resource bundle.
     */
    public static final String addMonitorAction = getLocalizedString("Add_monitor_action");

    /**
     * Looks the key up through NbBundle in the bundle tied to this class's package.
     */
    private static String getLocalizedString(String key) {
        return NbBundle.getMessage(MibAddMonitorAction.class, key);
    }

    public MibAddMonitorAction() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final TreeNode m = MibTreeComponent.getInstance().getTree().getSelectedNode();
        // Only nodes of type MibTreeNodeItem can be monitored; any other selection does nothing.
        if (!(m instanceof MibTreeNodeItem)) {
            return;
        }
        MibSNMPData snmpData = new MibSNMPData();
        NetworkNodeBean bean = snmpData.getBean();
        // A null bean or an inactive customer ends the action before any SNMP traffic.
        if (!prepareCustomerProbe(bean)) {
            return;
        }
        MibTreeNodeItem node = (MibTreeNodeItem) m;
        MibNode mibNode = node.getMibTreeNode();
        MibActionProxy proxyAction = new MibActionProxy();

        // One listener serves both buttons and tells them apart by action command, "ok" or
        // "close".
        ButtonListener bl = new ButtonListener();
        if (mibNode.isTableNode() || mibNode.isTableColumnNode() || mibNode.isTableEntryNode()) {
            JButton okButton = new JButton(ICommonBundle.OK);
            okButton.addActionListener(bl);
            okButton.setActionCommand("ok");
            JButton cancelButton = new JButton(ICommonBundle.CANCEL);
            cancelButton.setActionCommand("close");
            cancelButton.addActionListener(bl);
            // The proxy's generic path shows a subtree result dialog that carries these buttons;
            // the monitor is then made from the row picked there through ButtonListener.
            proxyAction.goAction("getsubtree", false, true, okButton, cancelButton);
            if (!MibSNMPData.menuLocked) {
                return;
            }
        }

        final String oid = snmpData.getOID();
        final AgentProperties agentProperties = snmpData.getAgentProperties();
        if (oid == null || agentProperties == null) {
            return;
        }
        // Modal, so setVisible at the end of this method blocks until the worker or the cancel
        // button disposes the dialog.
        final JDialog dialog = new JDialog(Startup.getFrame(), true);
        dialog.setTitle(getLocalizedString("TITLE_wait"));
        dialog.getContentPane().setLayout(new BorderLayout());

        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setPreferredSize(new Dimension(300, 30));
        dialog.getContentPane().add(progressBar, BorderLayout.CENTER);

        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The worker fills the session and error text, and the cancel listener sets the stop flag
        // that the worker reads afterwards.
        final ActionSession session = new ActionSession(MibAddMonitorAction.this, agentProperties, oid);
        Thread sessionThread = new Thread() {

            @Override
            public void run() {
                ActionSession.runSession(session);
                // Disposing the dialog releases the blocked setVisible call in actionPerformed.
                dialog.dispose();
                // A clean probe means no cancel and an error message that is null or blank; e.g.
                // an errorMessage of "  " still counts as clean.
                if (!session.getStopByButtonStatus() && (session.getErrorMessage() == null || session.getErrorMessage().trim().length() == 0)) {
                    createMonitor(oid, agentProperties);
                    if (!MibSNMPData.menuLocked) {
                        return;
                    }
                }
                // A cancelled probe ends here with no prompt; otherwise the error text and the
                // continue question are joined with a period.
                if (!session.getStopByButtonStatus()) {
                    int order = JOptionPane.showConfirmDialog(
                        Startup.getFrame(),
                        session.getErrorMessage() + "." + getLocalizedString("Add_monitor_continue"),
                        getLocalizedString("TITLE_message"),
                        JOptionPane.YES_NO_OPTION);
                    // Yes: the user chose to add the monitor despite the error.
                    if (order == JOptionPane.YES_OPTION) {
                        createMonitor(oid, agentProperties);
                    }
                }
            }
        };

        // Cancel closes the session if one exists and its state is not 3, marks the session as
        // stopped so the worker neither prompts nor creates a monitor, and always disposes the
        // dialog.
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                SnmpSession sessionObj = session.getSession();
                if (sessionObj != null && sessionObj.getState() != 3) {
                    session.setStopByButtonStatus(true);
                    sessionObj.close();
                }
                dialog.dispose();
            }
        });
        // Started before setVisible, which would block this code until the dialog closes.
        sessionThread.start();

        dialog.pack();
        SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    /**
     * Returns false for a null bean or an inactive customer. The customer ID is parsed with
     * Long.parseLong, so a null or non-numeric ID throws NumberFormatException out of
     * actionPerformed. On a master, the client proxy's probe is switched to this customer's probe
     * before returning true.
     */
    private boolean prepareCustomerProbe(NetworkNodeBean bean) {
        if (bean == null) {
            return false;
        }
        String customerIdStr = bean.getCustomerID();
        long customerID = Long.parseLong(customerIdStr);
        if (!ClientProxy.getInstance().isActive(customerID)) {
            return false;
        }
        if (Startup.isMaster()) {
            ClientProxy.getInstance().setProbe(Startup.getProbeById(customerID));
        }
        return true;
    }

    /**
     * Builds an SNMP schedule for the agent's IP address. Its query parameters go in a fixed
     * order: oid, port, read community, 5000, 1, SNMP version, and then, for v3 only, the user,
     * auth algorithm, auth password, privacy algorithm, privacy value and privacy password. Any
     * exception while building them is logged and no dialog opens.
     */
    final void createMonitor(String oid, AgentProperties properties) {
        boolean menuLocked = MibSNMPData.menuLocked;

        ServiceNameElement element = new ServiceNameElement("network", "SNMP", "SNMP", "SNMP", "SNMP");
        Monitor schedule = TargetFactory.getSchedule();
        schedule.setProtocolType(MonitorHelper.getConstantId("SNMP").shortValue());
        schedule.addScheduleHost(properties.getIpAddress());

        short protocolType = schedule.getProtocolType();
        try {
            IQueryParameter params = MonitorHelper.getMetricsParameterClass(protocolType);
            List parameters = new ArrayList();

            parameters.add(oid);
            parameters.add(String.valueOf(properties.getPort()));
            parameters.add(properties.getReadCommunity());
            parameters.add(String.valueOf(5000));
            parameters.add(String.valueOf(1));
            parameters.add(String.valueOf(properties.getVersion()));

            if (properties.isSnmpV3()) {
                parameters.add(properties.getUser());
                // Any auth text that contains MD5 maps to "MD5", e.g. "HMAC-MD5"; all other text
                // maps to "SHA".
                if (properties.getAuth().indexOf("MD5") != -1) {
                    parameters.add("MD5");
                    if (menuLocked) {
                        parameters.add("SHA");
                    }
                } else {
                    parameters.add("SHA");
                }
                parameters.add(properties.getAuthPasswd());
                // A privacy value of 0 maps to "DES" and any other value to "AES"; the number
                // itself is also added right after.
                if (properties.getPriv() == 0) {
                    parameters.add("DES");
                    if (menuLocked) {
                        parameters.add("AES");
                    }
                } else {
                    parameters.add("AES");
                }
                parameters.add(String.valueOf(properties.getPriv()));
                parameters.add(properties.getPrivPasswd());
            }
            params.addAll(parameters);

            schedule.setQueryParameters(params);
        } catch (Exception e) {
            logger.error(e);
            return;
        }
        // Opens the new-schedule dialog already filled with this schedule; the title key is
        // BUTTON_NEW joined with the element's locale text.
        DialogProvider.createScheduleDialog(Startup.getFrame(), DialogConstants.BUTTON_NEW + element.getLocale(), element, null, -1, schedule);
    }

    /**
     * State for one probe. openSession runs on the worker thread, while getSession and
     * setStopByButtonStatus are called from the cancel button's listener.
     */
    static class ActionSession {

        private SnmpSession session;
        private AgentProperties properties;

        private String oid;
        private String errorMessage;
        private boolean stopByButton;
        final MibAddMonitorAction action;

        public ActionSession(MibAddMonitorAction action, AgentProperties properties, String oid) {
            this.action=action;
            stopByButton = false;
            this.properties = properties;
            this.oid = oid;

        }

        /**
         * Loads the MibBrowser config if it is not yet loaded, builds a session from the agent
         * properties, sends one GET for the OID and records any failure in errorMessage, so a null
         * errorMessage afterwards means success. Only TimeoutException and IOException are caught
         * here; any other exception leaves the method and the worker thread.
         */
        private void openSession() {
            MibBrowserConfig config = MainFrame.getConfig();
            if (config == null) {
                MainFrame.loadConfig();
                config = MainFrame.getConfig();
            }

            try {
                int version = properties.getVersion();
                // Versions below 3 are lowered by one before they reach SnmpSession: 1 becomes 0
                // and 2 becomes 1, while 3 stays 3.
                if (version < 3) {
                    version--;
                }
                session = new SnmpSession(properties.getIpAddress(), properties.getPort(),
                    properties.getReadCommunity(), properties.getWriteCommunity(), version);
                session.setRetries(config.getSnmpRetries());
                // The config timeout is multiplied by 1000, e.g. 5 becomes 5000.
                session.setTimeout(config.getSnmpTimeout() * 1000);
                if (properties.isSnmpV3()) {
                    String auth = null;
                    // Only an exact "MD5" selects HMAC-MD5 here, whereas createMonitor accepts any
                    // auth text that contains MD5.
                    if (properties.getAuth().equals("MD5")) {
                        auth = "HMAC-MD5";
                        if(MibSNMPData.menuLocked){
                            auth = "HMAC-SHA-1";
                        }
                    } else {
                        auth = "HMAC-SHA-1";
                    }
                    byte password[] = new byte[0];
                    session.setV3Params(properties.getUser(),auth,properties.getAuthPasswd(),properties.getPriv(),properties.getPrivPasswd(),properties.getContextName(),password);
                }

                if (session == null) {
                    JOptionPane.showMessageDialog(Startup.getFrame(), MibBrowserUtil.CONNECT_ERROR_MSG, ICommonBundle.ERROR,
                    JOptionPane.ERROR_MESSAGE);
                } else {
                    SnmpPdu pdu = session.snmpGetRequest(oid);
                    checkPduError(pdu);
                }
            } catch (TimeoutException e) {
                this.errorMessage = getLocalizedString("SNMP_request_error");
                logger.error("time out " + e);
            } catch (IOException e) {
                this.errorMessage = e.getMessage();
                logger.error(e);

            } finally {
                // The session is closed whatever the outcome, under the same getState() != 3 guard the
                // cancel button uses.
                if (session != null && session.getState() != 3) {
                    session.close();
                }
            }
        }

        /**
         * Authentication failure is checked second, so its message replaces any error-status
         * message.
         */
        private void checkPduError(SnmpPdu pdu) {
            if (pdu.getErrorStatus() > 0) {
                errorMessage = SnmpPdu.getErrorStatusString(pdu.getErrorStatus());
            }
            //handle SNMP V3 error
            if (pdu.isSnmpV3AuthenticationFailed()) {
                errorMessage = getLocalizedString("SNMPV3_failed");
            }
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public SnmpSession getSession() {
            return session;
        }

        public void setStopByButtonStatus(boolean byButton) {
            this.stopByButton = byButton;
        }

        public boolean getStopByButtonStatus() {
            return this.stopByButton;
        }

        static void runSession(ActionSession action) {
            action.openSession();
        }
    }

    /**
     * Serves the OK and Close buttons of the subtree result dialog and finds that dialog by
     * climbing the button's parent chain.
     */
    private class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (e.getActionCommand().equals("ok")) {
                if (!(source instanceof AbstractButton)) {
                    return;
                }
                // OK takes the selected table value as the OID along with the dialog's agent,
                // disposes the dialog and then builds the monitor. If no enclosing dialog is
                // found, no monitor is made, but the SNMP operation is still stopped.
                SysSNMPDialog dialog = findDialog((AbstractButton) source);
                if (dialog != null) {
                    String oid = dialog.getSelectValueInTable();
                    AgentProperties ap = dialog.getAgentProperties();
                    dialog.dispose();
                    createMonitor(oid, ap);
                }
                SysSNMPDialog.stopSnmpOperation();//stop retrive SNMP data
                if (!MibSNMPData.menuLocked) {
                    return;
                }
            }
            // Close stops the SNMP operation and then disposes the dialog that holds the button.
            if (e.getActionCommand().equals("close")) {
                SysSNMPDialog.stopSnmpOperation();
                if (source instanceof AbstractButton) {
                    disposeDialog((AbstractButton) source);
                }
            }
        }

        /**
         * Returns the first JDialog ancestor cast to SysSNMPDialog, or null when the button has no
         * dialog ancestor; a JDialog of any other class would throw ClassCastException.
         */
        private SysSNMPDialog findDialog(AbstractButton button) {
            Container contain = button;
            while (true) {
                contain = contain.getParent();
                if (contain == null) {
                    return null;
                }
                if (contain instanceof JDialog) {
                    return (SysSNMPDialog) contain;
                }
            }
        }

        private void disposeDialog(AbstractButton button) {
            boolean menuLocked = MibSNMPData.menuLocked;
            Container contain = button;
            while (true) {
                contain = contain.getParent();
                if (contain == null && !menuLocked) {
                    return;
                }
                if (!(contain instanceof JDialog)) {
                    continue;
                }
                JDialog dialog = (JDialog) contain;
                dialog.dispose();
                if (menuLocked) {
                    break;
                }
            }
        }
    }
}
