/*
 * Runs one SNMP operation against one agent on its own thread and gathers the returned variable
 * bindings into an InstanceTableModel displayed by a ColorTable. The constructor creates the
 * session from the browser config and agent properties. run then checks the OID list, gathers SET
 * values through a dialog, checks the license and session, and sends GET, GETNEXT, GETBULK, SET,
 * subtree or walk requests chosen by the operation name. Subtree and walk pass this object as the
 * MessageHandler, so their responses come back through handleMsg, which records data and clears
 * the no-data flag. Failures show dialogs unless cancel was called. Cleanup tells BrowserActions
 * the request ended, closes the session except for Table View, and queues a ResultUpdater on the
 * Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.AccessGuard;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.ErrorStatus;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTarget;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.ErrorFlag;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.NodeInfo;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ValueFormatter;
import com.belvitro.ColorTable;
import com.belvario.SwingUtil;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SnmpRequestThread extends Thread implements MessageHandler {
    /**
     * Operation name for which run leaves the session open when it finishes.
     */
    public static final String operationName = "Table View";
    public static final String walkOp = "walk";
    public static final String getSubtreeOp = "getsubtree";
    public static final String getNextOp = "getnext";
    public static final String getOp = "get";
    public static final String getBulkOp = "getbulk";
    public static final String setOp = "set";
    /**
     * Matched against the name constants with equals; a name that matches none sends no request
     * but still passes through cleanup.
     */
    String operation;
    BrowserConfig config;
    /**
     * showResults and handleMsg add rows to whatever model this field holds at the moment they
     * run.
     */
    private InstanceTableModel resultModel = new InstanceTableModel();
    ColorTable view;
    private SnmpSession session;
    /**
     * Set by cancel; once it is true, timeouts and other request failures produce no dialog.
     */
    boolean cancelled = false;
    /**
     * Stays true until handleMsg records a response with data; if it is still true after a walk or
     * subtree, run shows the no-data message.
     */
    private boolean showSummary = true;
    /**
     * Static, so one successful license check is shared by every instance for the rest of the
     * process.
     */
    static boolean licensed = false;
    private AgentProperties agentProperties;
    private List oids;
    private Frame parentFrame;
    /**
     * When true, an unexpected failure also disposes the dialogs that enclose the view.
     */
    private boolean closeOnFinish = false;

    public SnmpRequestThread(Frame parentFrame, String operation, BrowserConfig config, AgentProperties agentProperties,
                             List oids) {
        // Same as the full constructor, with closeOnFinish false.
        this(parentFrame, operation, config, agentProperties, oids, false);
    }

    public SnmpRequestThread(Frame parentFrame, String operation, BrowserConfig config, AgentProperties agentProperties,
                             List oids, boolean closeOnFinish) {
        this.session = SnmpUtil.createSnmpSession(config, agentProperties);
        this.parentFrame = parentFrame;
        this.operation = operation;
        this.config = config;
        this.agentProperties = agentProperties;
        // A null list becomes empty, which makes run return before any dialog or request.
        if (oids == null) {
            oids = new ArrayList();
        }

        this.oids = oids;
        this.closeOnFinish = closeOnFinish;
        // The result table exists from construction, so getView and getScrollPane can be used
        // before run starts.
        this.view = new ColorTable(this.resultModel);
    }

    /**
     * Only the field initializers apply here; the operation, session, agent properties and OID
     * list stay null.
     */
    public SnmpRequestThread() {
    }

    public String getOperation() {
        return this.operation;
    }

    private boolean isSupportedVersion() {
        if (this.agentProperties.isSnmpV3()) {

        }

        return true;
    }

    public static boolean checkLicense(final Frame parentFrame, boolean showError) {
        if (!licensed) {
            // Continues when activation is not needed or succeeds; a needed activation that fails
            // returns false without the expired-license message.
            if (!(MainFrame.needsActivation() && !LicenseManager.checkActivation(showError))) {
                if (!LicenseManager.isValid()) {
                    if (showError) {
                        JOptionPane.showMessageDialog(parentFrame,
                                MibBrowserUtil.getString("licenseExpired", "License expired. Please contact sales@vendor.example for more information."),
                                MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                // Only success is cached, so after a failure the next call checks again.
                licensed = true;
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public void run() {
        boolean controlFlag = MainFrame.guard;
        if (!this.isSupportedVersion()) {
            return;
        } else {
            int n = this.oids.size();
            // An empty list ends the thread before any dialog, license check or request.
            if (n == 0) {
                return;
            }
            // Kept as text for the subtree start, the walk's first candidate, the no-data message
            // and ResultUpdater.
            String firstOid = this.oids.get(0).toString();

            try {
                SnmpVarBind[] varBinds = null;
                Object[] selectedVarBinds;
                ErrorFlag error;
                // SET values are collected from the user before the license and session checks.
                if (this.operation.equals(setOp)) {
                    selectedVarBinds = this.oids.toArray(new Object[this.oids.size()]);
                    error = new ErrorFlag(false);
                    // Null means the user cancelled, which ends the thread quietly. A confirmed
                    // dialog that gives no varbinds sets error, so the error message appears and
                    // the thread then ends as well.
                    varBinds = this.showSetDialog(selectedVarBinds, error);
                    if (error.isSet()) {
                        JOptionPane.showMessageDialog(this.parentFrame, com.fenbetix.util.MibBrowserUtil.getString("Exception occurred") + " (" + this.session.getTarget().getAddress() + ")", "Error", JOptionPane.ERROR_MESSAGE);
                    }

                    if (varBinds == null) {
                        return;
                    }
                }

                // The license is checked only when AccessGuard reports a restricted mode;
                // checkLicense shows its own error.
                if (!AccessGuard.isUnrestricted() && !checkLicense(MainFrame.getFrame(), true)) {
                    return;
                }

                // Without a session, no request is sent and a connection error is shown instead.
                if (this.session == null) {
                    JOptionPane.showMessageDialog(this.parentFrame, com.fenbetix.util.MibBrowserUtil.CONNECT_ERROR_MSG, com.fenbetix.util.MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                MainFrame.setStatusMessage("Request has been sent. Waiting for response...");
                // Cursor type 3 is Cursor.WAIT_CURSOR. The outer finally sets type 0,
                // DEFAULT_CURSOR, and clears the status line however run leaves the outer try.
                this.view.setCursor(new Cursor(3));
                // Cleared only for Table View; the inner finally closes the session only while
                // this stays true.
                boolean shouldCloseSession = true;

                label59:
                {
                    try {
                        if (this.operation.equals("Table View")) {
                            // the table view keeps its session open
                            shouldCloseSession = false;
                            // With MainFrame.guard false, Table View skips every request and goes
                            // straight to the inner finally.
                            if (!controlFlag) {
                                break label59;
                            }
                        }

                        n = this.oids.size();
                        MainTabbedPane tabPane = BrowserActions.getTabbedPane();
                        if (tabPane != null) {
                            tabPane.setSelectedIndex(0);
                        }

                        try {
                            label71:
                            {
                                int i;
                                if (this.operation.equals(getOp) || this.operation.equals(getNextOp)) {
                                    // GET and GETNEXT send one request per OID and append each
                                    // answer through showResults.
                                    for (i = 0; i < n; ++i) {
                                        String oid = this.oids.get(i).toString();
                                        SnmpOID snmpOid = MibUtil.getOID(oid);
                                        // An OID that MibUtil.getOID cannot resolve gives null and
                                        // leads to the message below; the loop then goes on with
                                        // the next OID.
                                        if (snmpOid != null) {
                                            // The request uses the resolved OID's own text rather
                                            // than the list entry.
                                            oid = snmpOid.toString();
                                            SnmpPdu pdu;
                                            if (this.operation.equals(getOp)) {
                                                // For get, the continue below skips the GETNEXT; for
                                                // getnext, control reaches sendGetNext directly.
                                                pdu = this.session.sendGet(oid);
                                                this.showResults(pdu);
                                                if (!controlFlag) {
                                                    continue;
                                                }
                                            }

                                            pdu = this.session.sendGetNext(oid);
                                            this.showResults(pdu);
                                            if (!controlFlag) {
                                                continue;
                                            }
                                        }

                                        JOptionPane.showMessageDialog(this.parentFrame,
                                                new StringBuilder()
                                                        .append("Can't perform SNMP query for ")
                                                        .append(oid)
                                                        .append(".")
                                                        .append(" (")
                                                        .append(this.session.getTarget().getAddress())
                                                        .append(")")
                                                        .toString());
                                        if (controlFlag) {
                                            break;
                                        }
                                    }

                                    if (!controlFlag) {
                                        break label71;
                                    }
                                }

                                if (this.operation.equals(getBulkOp)) {
                                    // GETBULK puts every OID into one request, using non-repeaters
                                    // and max-repetitions from the config. In SNMP, with 0
                                    // non-repeaters and 10 max-repetitions, each OID asks for up
                                    // to 10 successors.
                                    SnmpOID snmpOids[] = new SnmpOID[n];

                                    for (i = 0; i < n; ++i) {
                                        // An OID that getOID cannot resolve leaves a null slot in
                                        // the array.
                                        snmpOids[i] = MibUtil.getOID(this.oids.get(i).toString());
                                        if (controlFlag) {
                                            break;
                                        }
                                    }

                                    int nonRepeaters = this.config.getNonRepeaters();
                                    int maxRepetitions = this.config.getMaxRepetitions();
                                    SnmpPdu pdu = this.session.sendGetBulk(snmpOids, nonRepeaters, maxRepetitions);
                                    this.showResults(pdu);
                                    if (!controlFlag) {
                                        break label71;
                                    }
                                }

                                if (this.operation.equals(getSubtreeOp)) {
                                    // Only the first OID is used. This object is the handler, so
                                    // responses reach handleMsg and clear showSummary when they
                                    // carry data.
                                    this.session.getSubtree(firstOid, this);
                                    if (!controlFlag) {
                                        break label71;
                                    }
                                }

                                if (this.operation.equals(walkOp)) {
                                    // The walk starts from whichever listed OID compareWith ranks
                                    // lowest, with the first entry as the starting candidate.
                                    SnmpOID smallestOid = MibUtil.getOID(firstOid);

                                    for (i = 0; i < n; ++i) {
                                        SnmpOID oid = MibUtil.getOID(this.oids.get(i).toString());
                                        if (oid.compareWith(smallestOid) < 0) {
                                            smallestOid = oid;
                                        }

                                        if (controlFlag) {
                                            break;
                                        }
                                    }

                                    this.session.walk(smallestOid, this);
                                    if (!controlFlag) {
                                        break label71;
                                    }
                                }

                                if (this.operation.equals(setOp)) {
                                    // All collected varbinds go out in one SET, and sendSetRequest
                                    // shows its own success or failure dialog.
                                    sendSetRequest(this.session, varBinds, this.parentFrame);
                                }
                            }

                            // no response arrived for the walk or subtree request
                            if ((this.operation.equals(getSubtreeOp) || this.operation.equals(walkOp)) && this.showSummary) {
                                // The OID appears by its MIB name when translateOID finds one, and
                                // otherwise as given.
                                String oidStr = MibUtil.translateOID(firstOid, false);
                                if (oidStr == null) {
                                    oidStr = firstOid;
                                }

                                JOptionPane.showMessageDialog(this.parentFrame, com.fenbetix.util.MibBrowserUtil.NO_DATA_AVAILABLE + " (" + this.session.getTarget().getAddress() + ")" + "\nOID: " + oidStr);
                            }
                        } catch (TimeoutException e) {
                            // After cancel, a timeout is silent.
                            if (!this.cancelled) {
                                String msg = "";
                                msg = "SNMP '" + this.operation.toUpperCase() + "' request against " + this.session.getTarget().getAddress() + " timed out. It may be caused by\n\n* The SNMP version number is not supported by agent.\n* Agent is down or not reachable.\n* Agent is too slow to respond. You can increase the timeout value.";
                                msg = msg + "\n* MIB browser has been blocked by firewall.";
                                String communityIndicator;
                                // The last hint depends on the target version: 3 points to the
                                // SNMPv3 parameters, and any other version points to the community
                                // name when MainFrame.guard is false.
                                if (((SnmpTarget) this.session.getTarget()).getVersion() != 3) {
                                    communityIndicator = "\n* Community name is not right.";
                                    if (controlFlag) {
                                        communityIndicator = "\n* SNMPv3 parameters are not right.";
                                    }
                                } else {
                                    communityIndicator = "\n* SNMPv3 parameters are not right.";
                                }

                                msg = msg + communityIndicator;
                                msg = msg + "\n\nPress 'Advanced' button to change agent settings.";
                                JOptionPane.showMessageDialog(this.parentFrame, msg, "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        } catch (Exception e) {
                            // Any other failure is logged and reported with the agent address, and
                            // it also closes the enclosing dialogs if closeOnFinish is set.
                            if (!this.cancelled) {
                                JOptionPane.showMessageDialog(this.parentFrame, com.fenbetix.util.MibBrowserUtil.CONNECT_ERROR_MSG + " (" + this.session.getTarget().getAddress() + ")", "Error", JOptionPane.ERROR_MESSAGE);
                                Logger.logError(e.getMessage(), e);
                                this.closeDialog();
                            }
                        }
                    } finally {
                        // Runs on every exit from the request block, including Table View and
                        // failures, so BrowserActions always learns that the request ended.
                        BrowserActions.requestFinished(this.session, this.agentProperties);
                        // The session is kept for Table View and is left alone when getStatus
                        // already reports 3.
                        if (shouldCloseSession && this.session != null && this.session.getStatus() != 3) {
                            this.session.close();
                        }

                        // invokeLater hands the table update to the Swing event thread, where it
                        // runs after this cleanup.
                        SwingUtilities.invokeLater(new ResultUpdater(this, firstOid));
                    }
                }
            } finally {
                MainFrame.setStatusMessage("");
                this.view.setCursor(new Cursor(0));
            }

        }
    }

    /**
     * Sends every varbind in one SET PDU and shows the outcome: SNMPv3 authentication failure is
     * checked first, then error status 0 counts as success, and any other status counts as
     * failure, shown with the agent address and the PDU's error info. Returns true only on
     * success; a send failure propagates as IOException.
     */
    public static boolean sendSetRequest(SnmpSession session, SnmpVarBind[] varBinds, Frame parentFrame) throws IOException {
        SnmpPdu setPdu = new SnmpPdu(-93);
        setPdu.addVarBinds(varBinds);
        SnmpPdu respPdu = session.send(setPdu);
        int errorStatus = respPdu.getErrorStatus();
        // Authentication failure is tested before the status, so a failed v3 response is never
        // shown as success.
        if (respPdu.isSnmpV3AuthenticationFailed()) {
            JOptionPane.showMessageDialog(parentFrame, com.fenbetix.util.MibBrowserUtil.getString("SNMPv3 authentication failed") + " (" + session.getTarget().getAddress() + ")", com.fenbetix.util.MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (errorStatus == 0) {
            JOptionPane.showMessageDialog(parentFrame, com.fenbetix.util.MibBrowserUtil.getString("SET succeeded"), com.fenbetix.util.MibBrowserUtil.getString("SET succeeded"), JOptionPane.INFORMATION_MESSAGE);
            return true;
        } else {
            JOptionPane.showMessageDialog(parentFrame, com.fenbetix.util.MibBrowserUtil.getString(new StringBuilder()
                            .append("SET failed.  (")
                            .append(session.getTarget().getAddress())
                            .append(")")
                            .append(". Information: ")
                            .toString()
                    )
                            + respPdu.getErrorInfo(),
                    com.fenbetix.util.MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public synchronized ColorTable getView() {
        return this.view;
    }

    public synchronized JScrollPane getScrollPane() {
        // Each call wraps the current view in a new scroll pane.
        JScrollPane scrollPane = new JScrollPane(this.view);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    public synchronized void setView(ColorTable t) {
        this.view = t;
    }

    public synchronized void setResultModel(InstanceTableModel model) {
        this.resultModel = model;
    }

    private void closeDialog() {
        boolean controlFlag = MainFrame.guard;
        // Does nothing unless closeOnFinish was set in the constructor.
        if (this.closeOnFinish) {
            Container comp = this.view;

            // disposes every dialog that encloses the view
            while (true) {
                comp = comp.getParent();
                // With MainFrame.guard false, the loop ends only when the parent chain reaches
                // null, and non-dialog containers are stepped over.
                if (comp == null && !controlFlag) {
                    return;
                }

                if (!(comp instanceof JDialog)) {
                    continue;
                }

                ((JDialog) comp).dispose();
                if (controlFlag) {
                    break;
                }
            }
        }
    }

    private SnmpVarBind[] showSetDialog(Object[] selectedVarBinds, ErrorFlag error) {
        Logger.info("Create SNMP SET dialog");
        SetVarBindDialog varBindDialog = new SetVarBindDialog(this.parentFrame, true, selectedVarBinds);
        SwingUtil.centerOnFrame(this.parentFrame, varBindDialog);
        varBindDialog.setVisible(true);
        // A cancelled dialog returns null and leaves error untouched; a confirmed one returns its
        // varbinds and sets error when they are null.
        if (varBindDialog.isConfirmed()) {
            SnmpVarBind[] varBinds = varBindDialog.getVarBinds();
            if (varBinds == null) {
                error.set(true);
            }

            return varBinds;
        } else {
            return null;
        }
    }

    public void cancel() {
        // The flag is set before closing, so if closing makes a running request fail, run already
        // sees cancelled and shows no error.
        this.cancelled = true;
        if (this.session != null) {
            this.session.close();
        }
    }

    private boolean checkError(SnmpPdu pdu) {
        // A positive status is shown as its entry in ErrorStatus.descriptions, indexed by the
        // status value; the authentication check runs only for a status of 0 or less.
        if (pdu.getErrorStatus() > 0) {
            JOptionPane.showMessageDialog(this.parentFrame, ErrorStatus.descriptions[pdu.getErrorStatus()] + " (" + this.session.getTarget().getAddress() + ")", com.fenbetix.util.MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            if (pdu.isSnmpV3AuthenticationFailed()) {
                JOptionPane.showMessageDialog(this.parentFrame, com.fenbetix.util.MibBrowserUtil.getString("SNMPv3 authentication failed") + " (" + this.session.getTarget().getAddress() + ")", com.fenbetix.util.MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }
    }

    private void showResults(SnmpPdu pdu) {
        boolean controlFlag = MainFrame.guard;
        if (this.checkError(pdu)) {
            // Each varbind is added to the result model, tagged with the responding agent's host
            // and port joined by a colon.
            for (int i = 0; i < pdu.getVarBindCount(); ++i) {
                SnmpVarBind bind = pdu.getVarBind(i);
                formatBind(bind, this.resultModel, true, pdu.getAgentHost() + ":" + pdu.getAgentPort());
                if (controlFlag) {
                    break;
                }
            }

        }
    }

    /**
     * Shortcut with addDot true and an empty agent name.
     */
    public static String formatBind(SnmpVarBind bind, InstanceTableModel model) {
        return formatBind(bind, model, true);
    }

    public static String formatBind(SnmpVarBind bind, InstanceTableModel model, boolean addDot) {
        return formatBind(bind, model, addDot, "");
    }

    /**
     * Formats one varbind's value as text and, when model is non-null, adds a row for it; a
     * varbind with no value returns an empty string and adds nothing.
     */
    public static String formatBind(SnmpVarBind bind, InstanceTableModel model, boolean addDot, String agentName) {
        String oid = bind.getName().toString();
        String translatedOid = MibUtil.translateOID(oid, false);
        MibTreeNode treeNode = null;
        NodeInfo tableNode = null;
        // An OID with no MIB name keeps its numeric text and gets no node info for formatting.
        if (translatedOid == null) {
            translatedOid = oid;
        } else {
            String nodeName = translatedOid;
            int pos = translatedOid.indexOf(".");
            // With a node selected in the browser, the instance part after the first dot is
            // dropped before lookup, so ifDescr.2 looks up ifDescr; with no selection, the whole
            // name is looked up.
            if (pos > 0 && BrowserActions.getSelectedNode() != null) {
                nodeName = translatedOid.substring(0, pos);
            }

            treeNode = MibRegistry.findNode(nodeName);
            if (treeNode != null) {
                tableNode = treeNode.getNodeInfo();
            }
        }

        SnmpDataType var = bind.getValue();
        String varString = null;
        if (var == null) {
            return "";
        } else {
            // ValueFormatter uses the MIB node and its info, when they are found, to render the
            // value.
            varString = ValueFormatter.format(bind, treeNode, tableNode, true, addDot);
            if (model != null) {
                String varType = "OctetString";
                if (var != null) {
                    varType = var.getName2();
                }

                // One row holds the OID name, the formatted text, the raw value, its type name and
                // the agent label.
                model.addResult(translatedOid, varString, var, varType, agentName);
            }

            return varString;
        }
    }

    @Override
    public void handleMsg(Object session, SubagentEventInfo pdu) {
        SnmpPdu snmpPdu = (SnmpPdu) pdu;
        // A response with no data closes the session it came through; a response with data is
        // checked for errors first.
        if (!snmpPdu.hasData()) {
            ((SnmpSession) session).close();
        } else {
            if (!this.checkError(snmpPdu)) {
                return;
            }

            // Tells run that data arrived, so the no-data message is not shown.
            this.showSummary = false;
            // Only the first varbind of each response is recorded.
            formatBind(snmpPdu.getFirstVarBind(), this.resultModel, true, snmpPdu.getAgentHost() + ":" + snmpPdu.getAgentPort());
        }

    }

}
