/*
 * Runs one SNMP operation (get, getnext, getbulk, set, getsubtree or walk) on a worker thread and
 * adds each returned variable binding as a row to a ResultTableModel shown through a
 * ComparisonTable. The constructor opens the session. run() checks SNMPv3 support and licensing,
 * sends the request, and passes responses through displayResponse or, for walks and subtrees,
 * through handleMsg callbacks. handleMsg clears noDataPending so that run can report an empty
 * walk, and stopAction sets stopped so that the exception caused by closing the session is not
 * reported. Finally blocks close the session and restore the status bar and cursor.
 */
package com.fenbetix.app.mibbrowser;

import com.talvanix.ComparisonTable;
import com.talvanix.WindowUtil;
import com.fenbetix.app.mibbrowser.license.LicenseManager;
import com.fenbetix.session.SnmpMessage;
import com.fenbetix.session.SnmpOperations;
import com.fenbetix.session.SnmpTimeoutException;
import com.fenbetix.snmp.AsnValue;
import com.fenbetix.snmp.EngineAddress;
import com.fenbetix.snmp.OID;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.session.snmp.PDU;
import com.fenbetix.session.snmp.PduErrors;
import com.fenbetix.snmp.Session2;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.ValueFormatter;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class provides the function to perform SNMP operations
 * and helper functions to provide the value of the OID
 * user inputs to the components of the GUI.
 */
public class SnmpRequestThread extends Thread implements SnmpOperations {
    /**
     * Request types are compared with equals in run(). TABLE_VIEW sends nothing from run and
     * leaves the session open afterwards.
     */
    public static final String TABLE_VIEW = "Table View";
    public static final String WALK = "walk";
    public static final String GET_SUBTREE = "getsubtree";
    public static final String GET_NEXT = "getnext";
    public static final String GET = "get";

    public static final String GET_BULK = "getbulk";

    public static final String SET = "set";

    /**
     * Holds one of the request type constants; a value that matches none of them sends no request.
     */
    String requestType;

    MibBrowserConfig settings;

    /**
     * Opened in the constructor, so stopAction can close it even while run is waiting for a reply;
     * run treats null as a failed connection.
     */
    private Session2 session;

    /**
     * Used only to switch the wait cursor and as the starting point when closeOwnerDialog looks
     * for an enclosing dialog.
     */
    private ComparisonTable table;


    /**
     * Set by stopAction before it closes the session, so run can tell a cancelled request from a
     * real failure and skip the error dialogs.
     */
    boolean stopped = false;

    /**
     * Stays true until handleMsg accepts a walk or subtree response; run shows the no-data message
     * only if it is still true.
     */
    private boolean noDataPending = true;

    private AgentProperties agentProperties;

    /**
     * OIDs or names in selection order; the first entry is the subtree root and the row to scroll
     * to afterwards.
     */
    private List oidValues;

    private Frame parentFrame;

    /**
     * When true, a connection error also disposes the JDialog that contains the result table.
     */
    private boolean closeDialogOnError = false;

    /**
     * Receives one row per variable binding. The table built in the constructor is given this
     * initial instance, and setModel replaces only the field.
     */
    private ResultTableModel model = new ResultTableModel();

    public SnmpRequestThread(Frame parentFrame, String requestType,
                             MibBrowserConfig settings, AgentProperties ap, List oidValues) {
        // Delegates with closeDialogOnError false, so connection errors leave the owning dialog
        // open.
        this(parentFrame, requestType, settings, ap, oidValues, false);
    }

    public SnmpRequestThread(Frame parentFrame, String requestType,
                             MibBrowserConfig settings, AgentProperties ap, List oidValues, boolean closeDialogOnError) {

        this.session = SnmpHelper.createSnmpSession(settings, ap);

        this.parentFrame = parentFrame;

        this.requestType = requestType;
        this.settings = settings;

        agentProperties = ap;

        // When MainFrame.controlFlag is zero, a null OID list is replaced by an empty one, which
        // makes run return at once, and the result table is built around the model; otherwise
        // these fields stay unset.
        if (MainFrame.controlFlag == 0) {
            if (oidValues == null) {
                oidValues = new ArrayList();
            }
            this.oidValues = oidValues;

            this.closeDialogOnError = closeDialogOnError;

            table = new ComparisonTable(model);
        }
    }

    /**
     * Leaves every field at its default, so session, table and the OID list are null until they
     * are set.
     */
    public SnmpRequestThread() {

    }

    /**
     * Shows an error and returns false if SNMPv3 is requested,
     * which the personal edition does not support.
     */

    private boolean checkSnmpV2Allowed() {
        // With controlFlag zero, an SNMPv3 agent is refused with an error dialog and every other
        // agent is accepted; with it nonzero, the result is just whether the agent uses SNMPv3.
        boolean bl = MainFrame.controlFlag != 0;
        boolean result = agentProperties.isSnmpV3();
        if (!bl) {
            if (result) {
                JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("Cannot perform SNMPv3 operations in personal edition."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            result = true;
        }
        return result;
    }

    /**
     * True if product is licensed.
     */
    static boolean licensed = false;

    /**
     * Verifies only once if product is licensed. Returns true if licensed.
     */
    public static boolean checkFirst(Frame parentFrame, boolean displayMessage) {
        // The result comes from the static licensed cache, so the license and evaluation checks
        // run on each call until one succeeds, and never after that.
        boolean bl = MainFrame.controlFlag != 0;
        boolean result = licensed;
        if (!bl) {
            if (!licensed) { // not checked yet
                boolean b;
                // Paid professional builds must first pass checkLicense, and a failure returns
                // before the evaluation period is checked; every build then needs
                // checkEvaluationPeriod to pass.
                if (MainFrame.isPaidProf()) {
                    boolean r = LicenseAction.checkLicense(displayMessage);
                    if (!r) {
                        return false;
                    }
                    b = LicenseAction.checkEvaluationPeriod();
                } else {
                    b = LicenseAction.checkEvaluationPeriod();
                }

                if (!b) { // evaluation expired
                    if (displayMessage) {
                        JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("licenseExpired", "License expired. Please contact sales@vendor.example for more information."),
                                MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
                // Only success is cached, so a failed check is repeated on the next request.
                licensed = b;
            }
            result= true;
        }
        return result;
    }

    /**
     * Performs the requested SNMP operation and shows the results.
     */

    public void run() {
        // This check runs before the OID list is read, so a refused SNMPv3 request shows only its
        // own dialog.
        if (!checkSnmpV2Allowed()) {
            return;
        }
        int oidCount = oidValues.size();
        // An empty selection ends the thread without any dialog or status change.
        if (oidCount == 0) {
            return;
        }
        // oid1 is also the start of subtree and the no-data message.
        String oid1 = oidValues.get(0).toString();
        try {

            VarBind[] vbs = null;
            // For SET, the values are collected from the user before licensing is checked. A null
            // result means the dialog was cancelled or produced no bindings, and the second case
            // is also reported through exHolder.
            if (requestType.equals(SnmpRequestThread.SET)) {
                Object[] oids = oidValues.toArray(new Object[oidValues.size()]);
                BooleanHolder exHolder = new BooleanHolder(false);
                vbs = showSetDialog(oids, exHolder);
                if (exHolder.getValue()) {
                    JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("Exception occurred") + " (" + session.getTarget().getHost() + ")", "Error", JOptionPane.ERROR_MESSAGE);
                }
                if (vbs == null) {
                    return;
                }
            }
            // A floating license skips checkFirst; otherwise a failed check ends the request after
            // that method's own dialog.
            if (!LicenseManager.hasFloatingLicense() && !checkFirst(MainFrame.getFrame(), true)) {
                return;
            }

            if (session == null) {
                JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.CONNECT_ERROR_MSG,
                        MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            MainFrame.setStatusMessage("Request has been sent. Waiting for response...");
            table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Every request type except TABLE_VIEW closes the session in the finally block below.
            boolean closeSession = true;
            try {
                if (requestType.equals(TABLE_VIEW)) {
                    closeSession = false;
                } else {
                    int oidArraySize = oidValues.size();
                    CloseableTabbedPane jtp = MibBrowserPanel.getMainTabbedPane();
                    if (jtp != null) {
                        // Brings the first tab of the main tabbed pane to the front before results
                        // arrive.
                        jtp.setSelectedIndex(0);
                    }

                    try {
                        if (requestType.equals(GET) || requestType.equals(GET_NEXT)) { // get
                            // GET and GETNEXT send one request per OID and display each response
                            // as it returns. A name that cannot be resolved shows a dialog, and
                            // the loop moves on to the next OID.
                            for (int i = 0; i < oidCount; i++) {
                                String oid = oidValues.get(i).toString();
                                OID localOid = OidTranslator.lookupOID(oid);
                                if (localOid != null) {
                                    String oidString = localOid.toString();
                                    if (requestType.equals(GET)) {
                                        displayResponse(session.snmpGetRequest(oidString));
                                    } else {
                                        displayResponse(session.snmpGetNextRequest(oidString));
                                    }
                                } else {
                                    JOptionPane.showMessageDialog(parentFrame, "Can't perform SNMP query for " + oid + "." + " (" + session.getTarget().getHost() + ")");
                                }
                            }
                        } else if (requestType.equals(GET_BULK)) { // getbulk v2
                            // GETBULK sends all OIDs in a single request, with non-repeaters and
                            // max-repetitions taken from the settings.
                            OID[] oids = new OID[oidArraySize];
                            for (int i = 0; i < oidArraySize; i++) {
                                oids[i] = OidTranslator.lookupOID(oidValues.get(i).toString());
                            }

                            int nonRepeaters = this.settings.getNonRepeaters();
                            int maxRepetitions = this.settings.getMaxRepetitions();

                            PDU pdu = session.snmpGetBulkRequest(oids, nonRepeaters, maxRepetitions);

                            this.displayResponse(pdu);
                        } else if (requestType.equals(GET_SUBTREE)) { // getsubtree
                            // Passing this as the callback makes the session call handleMsg for
                            // each response PDU.
                            session.snmpGetSubtree(oid1, this);
                        } else if (requestType.equals(WALK)) {
                            // The walk starts at the smallest selected OID in OID compareTo order.
                            // A single name that cannot be resolved stops the whole walk after a
                            // dialog, and the finally blocks still close the session.
                            OID minleng = OidTranslator.lookupOID(oid1);
                            for (int i = 0; i < oidArraySize; i++) {
                                String oidName = oidValues.get(i).toString();
                                OID templeng = OidTranslator.lookupOID(oidName);
                                if (templeng == null) {
                                    JOptionPane.showMessageDialog(parentFrame, "Can't perform SNMP query for " + oidName + "." + " (" + session.getTarget().getHost() + ")");
                                    return;
                                }
                                if (templeng.compareTo(minleng) < 0) {
                                    minleng = templeng;
                                }
                            }
                            session.snmpWalk(minleng, this);
                        } else if (requestType.equals(SET)) { // set
                            setValues(session, vbs, parentFrame);
                        }

                        // If noDataPending is still true here, handleMsg never accepted a response
                        // for this walk or subtree.
                        if ((requestType.equals(GET_SUBTREE) || requestType.equals(WALK))
                                && noDataPending) {
                            // The root's MIB name is shown when translation succeeds, otherwise
                            // the raw OID string.
                            String oidValue = OidTranslator.translateOID(oid1, false);
                            if (oidValue == null) {
                                oidValue = oid1;
                            }
                            JOptionPane.showMessageDialog(parentFrame,
                                    MibBrowserUtil.NO_DATA_AVAILABLE + " ("
                                            + session.getTarget().getHost() + ")" + "\nOID: "
                                            + oidValue);
                        }
                    } catch (SnmpTimeoutException e) {
                        // A timeout caused by stopAction closing the session is expected and is
                        // not shown.
                        if (!stopped) {
                            String warning = "";
                            warning = "Request against "
                                    + session.getTarget().getHost()
                                    + " timed out. It may be caused by\n\n* The SNMP version number is not supported by agent.\n* Agent is down or not reachable.\n* Agent is too slow to respond. You can increase the timeout value.";
                            warning += "\n* MIB browser has been blocked by firewall.";
                            // The last hint depends on the protocol version: a wrong community for
                            // versions other than 3, and wrong SNMPv3 parameters for version 3.
                            if (((EngineAddress) session.getTarget()).getVersion() != 3) {
                                warning += "\n* Community name is not right.";
                            } else {
                                warning += "\n* SNMPv3 parameters are not right.";
                            }
                            warning += "\n\nPress 'Advanced' button to change agent settings.";
                            JOptionPane.showMessageDialog(parentFrame, warning, "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (Exception e) {
                        // Other failures are logged and, when closeDialogOnError is set, also
                        // close the owning dialog.
                        if (!stopped) {
                            JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.CONNECT_ERROR_MSG + " ("
                                    + session.getTarget().getHost() + ")", "Error", JOptionPane.ERROR_MESSAGE);
                            Logger2.error(e.getMessage(), e);
                            closeOwnerDialog();
                        }
                    }
                }
            } finally {
                // Runs whatever the outcome, including the early return from the walk loop, so
                // MibBrowserPanel.setEngineAndUsmUser always receives this session and the agent
                // properties.
                MibBrowserPanel.setEngineAndUsmUser(session, this.agentProperties);
                if (closeSession) {
                    if (session != null) {
                        if (session.getState() != 3) {
                            session.close();
                        }
                    }
                }
                // Posted to the Swing event thread with invokeLater because this code runs on the
                // worker thread; it is queued even after errors.
                SwingUtilities.invokeLater(new ScrollToOperationRowTask(
                        SnmpRequestThread.this, oid1));

            }
        } finally {
            // Runs on every path past the empty-list check, including SET cancellation, a failed
            // license check and a null session, so the status text and cursor are reset.
            MainFrame.setStatusMessage("");
            table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Sends an SNMP SET request and reports the result.
     */
    public static boolean setValues(Session2 session, VarBind[] vbs, Frame parentFrame) throws IOException {
        boolean bl = MainFrame.controlFlag != 0;
        PDU setRequestPdu = new PDU(-93);
        setRequestPdu.addVarBinds(vbs);
        PDU pdu = session.snmpSetRequest(setRequestPdu);
        // With controlFlag zero, an authentication failure is reported first, then an error status
        // of zero means success; only success returns true. With controlFlag nonzero, no dialog
        // appears and the SNMPv3 authentication flag is returned.
        int errorCode = pdu.getErrorStatus();
        boolean authFailed = pdu.isSnmpV3AuthenticationFailed();
        if (!bl && authFailed) {
            JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("SNMPv3 authentication failed") + " (" + session.getTarget().getHost() + ")", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!bl && errorCode == 0) {
            JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("SET succeeded"), MibBrowserUtil.getString("SET succeeded"), JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        if (!bl) {
            JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("SET failed." + "  (" + session.getTarget().getHost() + ")" + ". Information: ") + pdu.getErrorString(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return authFailed;
    }

    /**
     * Synchronized setter. The new table becomes the cursor target and the start of the dialog
     * search in closeOwnerDialog.
     */
    public synchronized void setTable(ComparisonTable table) {
        this.table = table;
    }

    public synchronized void setModel(ResultTableModel model) {
        this.model = model;
    }

    /**
     * Walks up the parent chain from the result table and disposes the first JDialog found. With
     * controlFlag zero, it does nothing unless closeDialogOnError is set.
     */
    private void closeOwnerDialog() {
        boolean bl = MainFrame.controlFlag != 0;
        if (!bl && !closeDialogOnError) {
            return;
        }
        Container c = table;
        while (!bl && (c = c.getParent()) != null) {
            if (c instanceof JDialog) {
                ((JDialog) c).dispose();
                break;
            }
        }
    }

    /**
     * Returns null when the dialog is not confirmed. When it is confirmed but getVarBinds gives
     * null, the holder is set so run can report an error, and null is still returned.
     */
    private VarBind[] showSetDialog(Object[] oids, BooleanHolder exception) {
        boolean bl = MainFrame.controlFlag != 0;
        Logger2.info("Create SNMP SET dialog");
        SnmpSetDialog ssd = new SnmpSetDialog(parentFrame, true, oids);
        WindowUtil.centerOnFrame(parentFrame, ssd);
        ssd.setVisible(true);
        if (!bl && !ssd.isOk()) {
            return null;
        }
        VarBind[] vbs = ssd.getVarBinds();
        if (!bl) {
            if (vbs == null) {
                exception.setValue(true);
            }
        }
        return vbs;
    }

    public void stopAction() {
        // stopped is set before the close, so the exception that the close causes in run is
        // recognised as a cancellation.
        stopped = true;
        if (session == null) {
            return;
        }
        session.close();
    }

    /**
     * True unless response has errors.
     *
     * @param pdu
     *            Pdu to check
     */
    private boolean checkResponse(PDU pdu) {
        boolean bl = MainFrame.controlFlag != 0;
        boolean result = true;
        // An error status above zero is shown with its text from PduErrors.ERR_STRINGS, indexed by
        // the status value; otherwise an SNMPv3 authentication failure is reported. Either case
        // makes the result false.
        if (!bl && pdu.getErrorStatus() > 0) {
            JOptionPane.showMessageDialog(parentFrame, PduErrors.ERR_STRINGS[pdu
                            .getErrorStatus()]
                    + " (" + session.getTarget().getHost() + ")", MibBrowserUtil
                    .getString("Error"), JOptionPane.ERROR_MESSAGE);
            result = false;
        } else if (!bl && pdu.isSnmpV3AuthenticationFailed()) {
            JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil
                    .getString("SNMPv3 authentication failed")
                    + " ("
                    + session.getTarget().getHost() + ")", MibBrowserUtil
                    .getString("Error"), JOptionPane.ERROR_MESSAGE);
            result = false;
        }
        if (bl) {
            result = (pdu.getErrorStatus() & 1) != 0;
        }
        return result;
    }

    /**
     * Adds the variable bindings of the response to the result model
     * unless the response has errors.
     */

    private void displayResponse(PDU pdu) {
        boolean bl = MainFrame.controlFlag != 0;
        // With controlFlag zero, a response that fails checkResponse adds no rows; otherwise every
        // binding is added from index zero. Each row's source is the PDU's destination address and
        // port joined by a colon.
        int start = this.checkResponse(pdu) ? 1 : 0;
        if (!bl) {
            if (start == 0) {
                return;
            }
            start = 0;
        }
        for (int i = start; i < pdu.getVarBindCount(); i++) {
            VarBind vb = pdu.getVarBind(i);
            translateVarBindValue(vb, model, true, pdu.getDestinationAddress()
                    + ":" + pdu.getDestinationPort());
            if (bl) {
                break;
            }
        }
    }

    /**
     * Returns the display value of the variable binding and adds it to the model.
     */
    public static String translateVarBindValue(VarBind vb,
                                               ResultTableModel model) {
        return translateVarBindValue(vb, model, true);
    }

    /**
     * Returns the display value of the variable binding and adds it to the model.
     */
    public static String translateVarBindValue(VarBind vb,
                                               ResultTableModel model, boolean mutipleLineTextField) {
        return translateVarBindValue(vb, model, mutipleLineTextField,
                "");
    }

    /**
     * Returns the display value of the variable binding and, if a model is given,
     * adds a row for it with the given source.
     */
    public static String translateVarBindValue(VarBind vb,
                                               ResultTableModel model, boolean mutipleLineTextField,
                                               String from) {
        boolean bl = MainFrame.controlFlag != 0;
        String nodeName = vb.getName().toString();
        String oidValue = OidTranslator.translateOID(nodeName, false);
        MibTreeNode mtn = null;
        SyntaxType syntax = null;
        // An OID that cannot be translated keeps its numeric form and is formatted with a null MIB
        // node and syntax.
        if (!bl && oidValue == null) {
            oidValue = nodeName;
        } else {
            // look up the MIB node by the name before the instance suffix
            String nodeKey = oidValue;
            // The MIB node is looked up by the part before the first dot, so a translated name
            // such as sysDescr.0 is looked up as sysDescr; this happens only while the MIB tree
            // exists.
            if (oidValue.indexOf(".") > 0 && MibBrowserPanel.getTree() != null) {
                nodeKey = oidValue.substring(0, oidValue.indexOf("."));
            }
            mtn = ClosableDialog.find(nodeKey);
            if (bl || mtn != null) {
                syntax = mtn.getSyntax();
            }
        }
        AsnValue av = vb.getValue();
        // A binding without a value yields an empty string and adds no row.
        if (av == null) {
            return "";
        } else {
            String display = ValueFormatter.processValue(vb, mtn, syntax, true,
                    mutipleLineTextField);
            // The default type label is replaced by the value's own type string.
            String typestr = "OctetString";
            if (bl || av != null) {
                typestr = av.getTypeString();
            }
            // With a null model the value is only formatted and returned.
            if (model != null) {
                model.addRow(oidValue, display, av, typestr, from);
            }
            return display;
        }
    }

    /**
     * Handles each callback with PDU during the crawling.
     *
     * @param session
     *            SNMP session object
     * @param msg
     *            SNMP message
     */

    public void handleMsg(Object session, SnmpMessage msg) {
        boolean bl = MainFrame.controlFlag != 0;
        PDU pdu = (PDU) msg;
        // With controlFlag zero, a PDU that reports no more data closes the session, which ends
        // the walk. Otherwise, a response that passes checkResponse clears noDataPending and adds
        // its first binding as a row.
        boolean hasMore = pdu.hasMore();
        if (!bl) {
            if (!hasMore) {
                ((Session2) session).close();
                return;
            }
            hasMore = checkResponse(pdu);
        }
        if (hasMore) {
            // Only the first binding of each callback PDU is added to the model.
            this.noDataPending = false;
            translateVarBindValue(pdu.getFirstVarBind(), this.model,
                    true, pdu.getDestinationAddress() + ":"
                    + pdu.getDestinationPort());
        }
    }
}
