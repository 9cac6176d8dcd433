/*
 * Runs one SNMP operation against one agent on its own thread and turns each returned varbind into
 * a row of a ResultTableModel. The constructor opens the session. run() then checks that no device
 * comparison and no other action is running, asks for SET values, validates the license, shows a
 * wait cursor, sends the request, and restores the cursor and the busy flags in finally blocks.
 * Get, getnext and getbulk responses go through processResponse. Walk and subtree results arrive
 * one message at a time through handleMsg, because the runner passes itself as the MessageHandler.
 * Another thread can call stopAction to close the session while a request is in flight.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.FloatingLicenseManager;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpConst;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTarget;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.ValueFormatter;
import com.valnedor.SwingUtils;
import com.valnedor.ForegroundColorTable;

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
 * Handle the snmp exchange.
 */
public class SnmpActionRunner extends Thread implements MessageHandler {
    /**
     * run() picks its branch by comparing the operation field with these strings using equals, so
     * callers must pass one of them exactly; any other string only passes through the cursor and
     * cleanup steps.
     */
    final public static String TABLE_VIEW = "Table View";
    final public static String WALK = "walk";
    final public static String GET_SUBTREE = "getsubtree";
    final public static String GET_NEXT = "getnext";
    final public static String GET = "get";
    final public static String GET_BULK = "getbulk";
    final public static String SET = "set";

    /**
     * These static busy flags are shared by every runner: run() sets them before any dialog or
     * request and clears them in its outer finally, and canStart reads them to refuse a second
     * action.
     */
    public static boolean _isSnmpAction;
    public static String _actionOperation = "";

    String operation;
    MibBrowserConfig config;

    private ResultTableModel model = new ResultTableModel();
    private ForegroundColorTable table;
    /**
     * Each runner has its own session, which its run and stopAction use.
     */
    private SnmpSession snmpSession;

    /**
     * Set by stopAction before the session is closed, so the failures that the closed session then
     * causes in run() are not reported to the user.
     */
    boolean stopped = false;

    /**
     * Stays true until handleMsg accepts a valid response; after a walk or subtree, run() takes a
     * value that is still true to mean that no data came back.
     */
    private boolean firstResponse = true;

    /**
     * Caches a successful license check for the life of the process; a failed check leaves it
     * false, so the next checkFirst call checks again.
     */
    static boolean licenseChecked = false;

    private AgentProperties agentProperties;
    /**
     * The single OID is the subtree root, the walk's starting candidate and the label in the
     * no-data message; the list holds the targets for get, getnext, getbulk and set.
     */
    private String oid;
    private List oids;
    private Frame parentFrame;
    private boolean closeOnError = false;

    public SnmpActionRunner(Frame parentFrame, String operation,
                            MibBrowserConfig config, AgentProperties ap, String oid, List oids) {
        this(parentFrame, operation, config, ap, oid, oids, false);
    }

    /**
     * @param closeOnError true : close the parent dialog when error occurred.
     */
    public SnmpActionRunner(Frame parentFrame, String operation,
                            MibBrowserConfig config, AgentProperties agentProperties, String oid, List oids,
                            boolean closeOnError) {
        // The session is created before anything else and may be null; run() reports that as a
        // connection error only after its earlier checks pass.
        snmpSession = SnmpSessionFactory.createSnmpSession(config, agentProperties);
        this.parentFrame = parentFrame;
        this.operation = operation;
        this.config = config;
        this.agentProperties = agentProperties;
        this.oid = oid;
        // With bypassChecks set, oids, closeOnError and the table are not assigned. Otherwise a
        // null list becomes an empty one, so the size() call in run() cannot fail on it.
        if (!MainFrame.bypassChecks) {
            if (oids == null) {
                oids = new ArrayList();
            }
            this.oids = oids;
            this.closeOnError = closeOnError;
            this.table = new ForegroundColorTable(this.model);
        }
    }

    public SnmpActionRunner() {
    }

    /**
     * Check if we can start the snmp request. If the device is comparing, prohibit the action.
     * If another SNMP action is running, prohibit the action.
     */
    private boolean canStart() {
        // Traced without bypassChecks: a running comparison shows a warning and returns false. Any
        // running SNMP action also returns false, and the warning appears only when that action is
        // not get or getnext. An SNMPv3 agent is always refused with an error. Only a v1 or v2c
        // agent with nothing else running gets true. With bypassChecks set, no dialog runs and the
        // method returns isComparing() as is.
        boolean bypassChecks0 = MainFrame.bypassChecks;
        boolean compare = DeviceCompareThread.isComparing();
        if (!bypassChecks0) {
            if (compare) {
                JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString(
                                "Operation cannot be performed at this moment, ( comparing device: " +
                                DeviceCompareThread.getCompareOperation() + " )."),
                        "Error", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            compare = _isSnmpAction;
        }
        if (!bypassChecks0) {
            if (compare) {
                // no message is shown when the running action is get or getnext
                boolean result = _actionOperation.equals(GET);
                if (!bypassChecks0) {
                    if (!result) {
                        result = _actionOperation.equals(GET_NEXT);
                        if (bypassChecks0) {
                            return result;
                        }
                        if (!result) {
                            JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString(
                                            "Operation cannot be performed at this moment, ( SNMP Action " + _actionOperation + " )."),
                                    "Error", JOptionPane.WARNING_MESSAGE);
                            result = false;
                        }
                    }
                    // Because of this assignment, the method returns false whenever another action
                    // is running, whatever that action is; the get and getnext tests only decide
                    // whether the warning is shown.
                    result = false;
                }
                return result;
            }
            compare = this.agentProperties.isSnmpV3();
        }
        if (!bypassChecks0) {
            if (compare) {
                JOptionPane.showMessageDialog(this.parentFrame
                        , MibBrowserUtil.getString("Cannot perform SNMPv3 operations in personal edition.")
                        , MibBrowserUtil.getString("Error")
                        , JOptionPane.ERROR_MESSAGE);
                return false;
            }
            compare = true;
        }
        return compare;
    }

    /**
     * @param parent              - the parent frame or dialog.
     * @param bShowLicenseMessage - if true, show error message. Otherwise, do nothing.
     * @return true if no error occurred in validating license, or false if we should
     * not perform snmp action.
     */
    public static boolean checkFirst(Frame parent, boolean bShowLicenseMessage) {
        // Without bypassChecks: a cached success returns true at once. A paid professional install
        // must pass checkLicense, and a failure there returns false with no message of its own.
        // Both paid and unpaid installs then need isEvaluationValid. An invalid result shows the
        // expired message only when bShowLicenseMessage is true and returns false. A valid result
        // is cached in licenseChecked.
        boolean bypassChecks0 = MainFrame.bypassChecks;
        boolean licenseValid = licenseChecked;
        if (!bypassChecks0) {
            if (!licenseValid) {
                boolean licenseValidInner = MainFrame.isPaidProf();
                if (!bypassChecks0) {
                    if (licenseValidInner) {
                        licenseValidInner = LicenseAction.checkLicense(bShowLicenseMessage);
                        if (!bypassChecks0) {
                            if (licenseValidInner) {
                                licenseValidInner = LicenseAction.isEvaluationValid();
                            } else {
                                return false;
                            }
                        }
                    } else {
                        licenseValidInner = LicenseAction.isEvaluationValid();
                    }
                }
                if (!bypassChecks0) {
                    if (!licenseValidInner) {
                        boolean tmpShow = bShowLicenseMessage;
                        if (!bypassChecks0) {
                            if (tmpShow) {
                                JOptionPane.showMessageDialog(parent
                                        , MibBrowserUtil.getString("licenseExpired",
                                                "License expired. Please contact sales@vendor.example for more information.")
                                        , MibBrowserUtil.getString("Error")
                                        , JOptionPane.ERROR_MESSAGE);
                            }
                            tmpShow = false;
                        }
                        return tmpShow;
                    }
                    licenseValidInner = true;
                }
                licenseChecked = licenseValidInner;
            }
            licenseValid = true;
        }
        return licenseValid;
    }


    public void run() {
        // check if we should do action.
        if (!canStart()) {
            // The session opened in the constructor is not used when the action is refused, so it
            // is closed here.
            if (snmpSession != null) {
                snmpSession.close();
            }
            return;
        }

        // The flags are raised before the SET dialog opens, so other runners are refused while the
        // user is still typing values.
        _isSnmpAction = true;
        _actionOperation = this.operation;
        Cursor oldCursor = null;
        Cursor oldDlgCursor = null;

        int oidsSize = this.oids.size();
        try {
            SnmpVarBind[] setVarbinds = null;
            if (this.operation.equals(SET)) {
                Object[] oidsArr = this.oids.toArray(new Object[this.oids.size()]);
                BooleanHolder bError = new BooleanHolder(false);
                // A null result means the user cancelled or the dialog produced no varbinds;
                // bError separates the second case so it can show "Exception occurred" before the
                // early return.
                setVarbinds = showSetDialog(oidsArr, bError);
                if (bError.getValue()) {
                    JOptionPane.showMessageDialog(this.parentFrame,
                            MibBrowserUtil.getString("Exception occurred"),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
                if (setVarbinds == null) {
                    if (snmpSession != null) {
                        snmpSession.close();
                    }
                    return;
                }
            }

            //
            // check if initial license is valid
            //
            if (!FloatingLicenseManager.hasFloatingLicense())
                if (!checkFirst(MainFrame.getFrame(), true)) {
                    return;
                }

            if (snmpSession == null) {
                JOptionPane.showMessageDialog(this.parentFrame,
                        MibBrowserUtil.CONNECT_ERROR_MSG, MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            //
            // set cursor as wait cursor.
            //
            if (this.parentFrame != null && this.parentFrame.equals(MainFrame.getFrame())) {
                oldCursor = MibBrowserPanel.getResultPaneCursor();
                MibBrowserPanel.setResultPaneCursor(new Cursor(Cursor.WAIT_CURSOR));
            } else {
                Container container = this.table.getParent();
                if (container != null) {
                    oldDlgCursor = container.getCursor();
                    container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                }
            }
            boolean needClose = true;
            try {
                if (this.operation.equals(TABLE_VIEW)) {
                    //no need to send request now.
                    needClose = false;
                } else {
                    int varNum = this.oids.size();
                    //send request.
                    ResultTabbedPane tabbedPane = MibBrowserPanel.getMainTabbedPane();
                    if (tabbedPane != null) {
                        // Selecting the first tab brings the results view to the front before any
                        // rows arrive.
                        tabbedPane.setSelectedIndex(0);
                    }
                    try {
                        if (this.operation.equals(GET) ||
                                this.operation.equals(GET_NEXT)) {

                            // Each OID gets its own request, one after another. A name that
                            // lookupOID cannot resolve shows a message and is skipped, and the
                            // loop carries on with the rest.
                            for (int i = 0; i < oidsSize; i++) {
                                String oidStr = this.oids.get(i).toString();
                                SnmpOID realOid = MibUtil.lookupOID(oidStr);
                                if (realOid != null) {
                                    String realOidStr = realOid.toString();
                                    if (this.operation.equals(GET)) {
                                        SnmpPdu response =
                                                snmpSession.snmpGetRequest(realOidStr);
                                        processResponse(response);
                                    } else {
                                        SnmpPdu response =
                                                snmpSession.snmpGetNextRequest(realOidStr);
                                        processResponse(response);
                                    }
                                } else {
                                    JOptionPane.showMessageDialog(this.parentFrame,
                                            "Can't perform SNMP query for " + oidStr + '.');
                                }
                            }
                        } else if (this.operation.equals(GET_BULK)) {
                            // Getbulk sends every OID in a single request, using non-repeaters and
                            // max-repetitions from the config; an unresolved name leaves a null
                            // entry in the array.
                            SnmpOID[] oids = new SnmpOID[varNum];
                            for (int i = 0; i < varNum; i++) {
                                oids[i] = MibUtil.lookupOID(this.oids.get(i).toString());
                            }
                            int nonRep = this.config.getNonRepeaters();
                            int maxRep = this.config.getMaxRepetitions();
                            SnmpPdu response = snmpSession.snmpGetBulkRequest(oids, nonRep, maxRep);
                            processResponse(response);
                        } else if (this.operation.equals(GET_SUBTREE)) {
                            // The subtree call passes this runner as the handler, so results come
                            // back through handleMsg and not through a returned PDU.
                            snmpSession.snmpGetSubtree(this.oid, this);
                        } else if (this.operation.equals(WALK)) {
                            // The walk starts at the smallest OID among this.oid and the list. For
                            // example, with oid 1.3.6.1.2.1.2 and a list holding 1.3.6.1.2.1.1,
                            // compareTo makes the walk start at 1.3.6.1.2.1.1.
                            SnmpOID oidPrefix = MibUtil.lookupOID(this.oid);
                            for (int i = 0; i < varNum; i++) {
                                SnmpOID tmp = MibUtil.lookupOID(this.oids.get(i).toString());
                                if (tmp.compareTo(oidPrefix) < 0) {
                                    oidPrefix = tmp;
                                }
                            }
                            snmpSession.snmpWalk(oidPrefix, this);
                        } else if (this.operation.equals(SET)) {
                            setValues(snmpSession, setVarbinds, this.parentFrame);
                        }
                        // If firstResponse is still true, handleMsg never accepted a response, so
                        // the no-data message is shown with the symbolic OID, or the raw one if it
                        // cannot be translated.
                        if ((this.operation.equals(GET_SUBTREE) ||
                                this.operation.equals(WALK)) && this.firstResponse) {
                            //no data available
                            String oid = MibUtil.translateOID(this.oid, false);
                            if (oid == null) {
                                oid = this.oid;
                            }
                            JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.NO_DATA_AVAILABLE +
                                    "\nOID: " + oid);
                        }
                    } catch (TimeoutException ste) {
                        // A timeout caused by stopAction closing the session is ignored. Otherwise
                        // the hint list is chosen by protocol version: any version other than 3
                        // suggests the community name, and version 3 suggests the SNMPv3
                        // parameters.
                        if (!this.stopped) {
                            String text = "SNMP request timed out. It may be caused by\n\n" +
                                    "* The SNMP version number is not supported by agent.\n" +
                                    "* Agent is down or not reachable.\n" +
                                    "* Agent is too slow to respond. You can increase the timeout value.";
                            text += "\n* MIB browser has been blocked by firewall.";

                            String instruction = "\n\nPress 'Advanced' button to change agent settings.";
                            if (((SnmpTarget) snmpSession.getTarget()).getVersion() != 3) {
                                JOptionPane.showMessageDialog(this.parentFrame,
                                        MibBrowserUtil.getString(text + "\n* Community name is not right."
                                                + instruction), "Error", JOptionPane.ERROR_MESSAGE);
                            } else {
                                JOptionPane.showMessageDialog(this.parentFrame,
                                        MibBrowserUtil.getString(text + "\n* SNMPv3 parameters are not right."
                                                + instruction), "Error", JOptionPane.ERROR_MESSAGE);
                            }
                            Logger2.error(ste);
                            closeParentDialog();
                        }
                    } catch (Exception e) {
                        if (!this.stopped) {
                            JOptionPane.showMessageDialog(this.parentFrame
                                    , MibBrowserUtil.CONNECT_ERROR_MSG, "Error", JOptionPane.ERROR_MESSAGE);
                            Logger2.error(e.getMessage(), e);
                            closeParentDialog();
                        }
                    }
                }
            } finally {
                //restore engine and user
                MibBrowserPanel.setEngineAndUsmUser(snmpSession,
                        this.agentProperties);
                // The session is closed unless this is Table View or getState() returns 3.
                if (needClose && snmpSession != null &&
                        snmpSession.getState() != 3) {
                    snmpSession.close();
                }
                // scroll to last row
                SwingUtilities.invokeLater(new ScrollToLastRowTask(this));
            }
        } finally {
            // The busy flags are cleared on every exit, including the early returns, so later
            // actions are not blocked forever. The cursor is restored only if one was saved.
            _actionOperation = "";
            _isSnmpAction = false;
            if (oldCursor != null) {
                MibBrowserPanel.setResultPaneCursor(oldCursor);
            } else if (oldDlgCursor != null) {
                Container container = this.table.getParent();
                if (container != null) {
                    container.setCursor(oldDlgCursor);
                }
            }
        }
    }

    public static boolean setValues(SnmpSession snmpSession, SnmpVarBind[] varbinds, Frame parentFrame) throws IOException {
        //send set request
        boolean bypassChecks0 = MainFrame.bypassChecks;
        // Builds one request PDU with type code -93 that carries all the varbinds and sends it as
        // a single set.
        SnmpPdu setRequest = new SnmpPdu(-93);
        setRequest.addVarBinds(varbinds);
        // Without bypassChecks: a failed SNMPv3 authentication returns false with an error, an
        // error status of 0 returns true with a success message, and any other status returns
        // false with the agent's error string.
        SnmpPdu setResponse = snmpSession.snmpSetRequest(setRequest);
        int errorStatus = setResponse.getErrorStatus();
        boolean b = setResponse.isSnmpV3AuthenticationFailed();
        if (!bypassChecks0) {
            if (b) {
                JOptionPane.showMessageDialog(parentFrame,
                        MibBrowserUtil.getString("SNMPv3 authentication failed"),
                        MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            b = errorStatus == 0;
        }
        if (!bypassChecks0) {
            if (b) {
                JOptionPane.showMessageDialog(parentFrame,
                        MibBrowserUtil.getString("SET succeeded"),
                        MibBrowserUtil.getString("SET succeeded"), JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
            JOptionPane.showMessageDialog(parentFrame,
                    MibBrowserUtil.getString("SET failed. Information: ") +
                            setResponse.getErrorString(),
                    MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            b = false;
        }
        return b;
    }

    public synchronized void setTable(ForegroundColorTable table) {
        this.table = table;
    }

    public synchronized void setModel(ResultTableModel model) {
        this.model = model;
    }

    /**
     * If closeOnError is true, dispose the dialogs that enclose the result table.
     */
    private void closeParentDialog() {
        // Without bypassChecks this does nothing unless closeOnError is true. Otherwise it climbs
        // the table's ancestors and disposes every JDialog it meets, not just the nearest one,
        // stopping when getParent returns null.
        boolean newParam = MainFrame.bypassChecks;
        if (!newParam) {
            if (!this.closeOnError) {
                return;
            }
        }
        Container parent = this.table;
        outer:
        while (true) {
            parent = parent.getParent();
            if (parent == null && !newParam) {
                return;
            }
            Container p = parent;
            do {
                if (!(p instanceof JDialog)) {
                    // A non-dialog ancestor is skipped by jumping back to the outer loop, which
                    // moves one level higher.
                    continue outer;
                }
                p = (JDialog) parent;
            } while (newParam);
            ((JDialog) p).dispose();
            if (newParam) {
                break;
            }
        }
    }

    /**
     * Show Set value dialog.
     */
    private SnmpVarBind[] showSetDialog(Object[] argoids, BooleanHolder bError) {
        boolean ptr = MainFrame.bypassChecks;
        Logger2.info("Create SNMP SET dialog");
        SetValueDialog svDlg = new SetValueDialog(this.parentFrame, true, argoids);
        SwingUtils.centerOnFrame(this.parentFrame, svDlg);

        // isOk is read right after setVisible(true), so this relies on the dialog blocking until
        // the user closes it.
        svDlg.setVisible(true);
        if (!ptr) {
            if (!svDlg.isOk()) {
                return null;
            }
        }
        SnmpVarBind[] vbs = svDlg.getVarBinds();
        if (!ptr) {
            // The user pressed OK but the dialog returned no varbinds; bError tells run() to show
            // an error, and the null still makes run() end the action.
            if (vbs == null) {
                bError.setValue(true);
            }
        }
        return vbs;
    }

    public void stopAction() {
        // The stopped flag is set before the session is closed so that the exception handlers in
        // run() see it and stay silent.
        this.stopped = true;
        SnmpSession ss = snmpSession;
        if (!MainFrame.bypassChecks) {
            if (ss == null) {
                return;
            }
            ss = snmpSession;
        }
        ss.close();
    }

    /**
     * @return true if response is normal. Otherwise return false.
     */
    private boolean checkResponse(SnmpPdu response) {
        boolean bypassChecks0 = MainFrame.bypassChecks;
        // A positive error status shows the matching ERR_STRINGS text, which is indexed by the
        // status value, and returns false; an SNMPv3 authentication failure also returns false;
        // any other response returns true.
        int errorStatus = response.getErrorStatus();
        if (!bypassChecks0) {
            if (errorStatus > 0) {
                JOptionPane.showMessageDialog(this.parentFrame,
                        SnmpConst.ERR_STRINGS[response.getErrorStatus()],
                        MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            errorStatus = response.isSnmpV3AuthenticationFailed() ? 1 : 0;
        }
        if (!bypassChecks0) {
            if (errorStatus != 0) {
                JOptionPane.showMessageDialog(this.parentFrame,
                        MibBrowserUtil.getString("SNMPv3 authentication failed"),
                        MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            errorStatus = 1;
        }
        return (errorStatus & 1) != 0;
    }

    private void processResponse(SnmpPdu response) {
        boolean bypassChecks0 = MainFrame.bypassChecks;
        // A failed check adds no rows; a good response adds one row per varbind, starting at index
        // 0.
        int b = this.checkResponse(response) ? 1 : 0;
        if (!bypassChecks0) {
            if (b == 0) {
                return;
            }
            b = 0;
        }
        int varNum = b;
        while (varNum < response.getVarBindCount()) {
            translateVarBindValue(response.getVarBind(varNum), this.model);
            ++varNum;
            if (bypassChecks0) {
                break;
            }
        }
    }

    public static String translateVarBindValue(SnmpVarBind varBind, ResultTableModel model
    ) {
        // The single-argument form always passes true as the last flag to ValueFormatter.
        return translateVarBindValue(varBind, model, true);
    }

    public static String translateVarBindValue(SnmpVarBind varBind, ResultTableModel model
            , boolean isLogManagerUseThisMethod) {
        boolean bypassChecks0 = MainFrame.bypassChecks;
        String oidStr = varBind.getName().toString();
        // An OID that cannot be translated keeps its dotted form as the row label and skips the
        // MIB node lookup, so the value is formatted with a null node and syntax.
        String val = MibUtil.translateOID(oidStr, false);
        MibNode mibNode = null;
        SyntaxType value = null;
        // look up the MIB node only when the OID could be translated
        lookup:
        {
            if (!bypassChecks0) {
                if (val == null) {
                    val = oidStr;
                    break lookup;
                }
            }
            String rootName = val;
            // The node is looked up by the text before the first dot, but only when the tree
            // exists. For example, "sysDescr.0" is looked up as "sysDescr"; a name with no dot is
            // looked up whole.
            int index = rootName.indexOf(".");
            if (index > 0 &&
                    MibBrowserPanel.getTree() != null) {
                rootName = val.substring(0, index);
            }
            mibNode = FindDialog.find(rootName);
            if (!bypassChecks0) {
                if (mibNode != null) {
                    value = mibNode.getSyntax();
                }
            } else {
                value = mibNode.getSyntax();
            }
        }
        SnmpDataType v = varBind.getValue();
        // A varbind with no value returns an empty string and adds no row, even when a model is
        // given.
        if (v == null) {
            return "";
        }
        String text = ValueFormatter.processValue(varBind, mibNode, value, true, isLogManagerUseThisMethod);
        if (model != null) {
            String s = "OctetString";
            if (!bypassChecks0) {
                if (v != null) {
                    s = v.getTypeString();
                }
            } else {
                s = v.getTypeString();
            }
            // Each row holds the label, the formatted text, the raw value and its type name; with
            // a null model the text is only returned.
            model.addRow(val, text, v, s);
        }
        return text;
    }

    public void handleMsg(Object source, SubagentEventInfo message) {
        boolean bypassChecks0 = MainFrame.bypassChecks;
        SnmpPdu response = (SnmpPdu) message;
        // Despite its name, the flag first holds hasMore(). A message with no more data closes the
        // source session and ends the sequence; otherwise it holds the result of checkResponse.
        boolean snmpV3AuthenFailed = response.hasMore();
        if (!bypassChecks0) {
            if (!snmpV3AuthenFailed) {
                ((SnmpSession) source).close();
                return;
            }
            snmpV3AuthenFailed = checkResponse(response);
        }
        if (!snmpV3AuthenFailed) {
            return;
        }
        this.firstResponse = false;
        // Only the first varbind of each message becomes a row; marking firstResponse false tells
        // run() that data arrived.
        translateVarBindValue(response.getFirstVarBind(), this.model);
    }

    /**
     * Package-level static access to a runner's table; it returns null for a runner whose table
     * was never assigned.
     */
    static ForegroundColorTable getTable(SnmpActionRunner sar) {
        return sar.table;
    }
}
