/*
 * Runs one SNMP request (get, getnext, getbulk, getsubtree, walk, set or table view) on its own
 * thread against the agent given by the config and agent properties, and adds the decoded varbinds
 * to a result table model. run() checks licensing, asks for SET values through a modal dialog when
 * needed, checks that a session exists, branches on the action string, and reports errors or empty
 * results in message dialogs. Single-response requests go through addRow and its error check,
 * while subtree and walk requests pass this object as the MessageHandler, so handleMsg receives
 * each partial response. The session is closed in finally blocks unless the action is the table
 * view, and stopAction sets _isClosed so that later failures stay silent.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.agent.SnmpErrors;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.ForegroundColorTable;
import com.priledor.SwingUtils;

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

// ---------------------------------------------------------
// The thread performs SnmpPdu operations.
// To perform get, getnext, set operations.
// ---------------------------------------------------------
public class SnmpQueryThread extends Thread implements MessageHandler {

    /**
     * Action names that run and query compare against _action with equals; TABLE_VIEW is the only
     * action that leaves the session open.
     */
    public final static String TABLE_VIEW = "Table View";
    public final static String WALK = "walk";
    public final static String GET_SUBTREE = "getsubtree";
    public final static String GET_NEXT = "getnext";
    public final static String GET = "get";
    public final static String GET_BULK = "getbulk";
    public final static String SET = "set";
    /**
     * Selects the branch taken in run and query, and is upper-cased into the timeout message.
     */
    String _action;
    MibBrowserConfig _config;
    private AgentProperties _agentProp;
    /**
     * Each element is used through toString; the first element is the subtree root, the first walk
     * candidate and the scroll target. The main constructor never leaves it null.
     */
    private List _oids;
    /**
     * The constructor builds _table on this model, so rows that VarBindTranslator adds here appear
     * in the table.
     */
    ResultTableModel _model = new ResultTableModel();
    ForegroundColorTable _table;
    private Frame _frame;
    SnmpSession _session;
    /**
     * Set by stopAction so that the failure caused by closing the session on purpose raises no
     * dialog and no log entry.
     */
    boolean _isClosed = false;
    /**
     * Stays true until handleMsg receives a response of any size; after a subtree or walk, true
     * means the no-data message is shown.
     */
    boolean _noData = true;
    /**
     * When true, closeDialog disposes the dialogs that enclose the result table after a failed
     * request.
     */
    private boolean _toCloseDialog = false;
    /**
     * Static cache: once checkFirst succeeds, every later call in any instance returns true
     * without checking again.
     */
    static boolean _isLicensed = false;
    /**
     * Preset varbinds for a SET; while null, run asks for the values through showSetDialog.
     */
    VarBind[] _vbOfSet;
    public SnmpQueryThread(Frame frame, String action, MibBrowserConfig config,
        AgentProperties agentProp, List oids) {
        // Same as the full constructor, with closing of enclosing dialogs turned off.
        this(frame, action, config, agentProp, oids, false);
    }

    public SnmpQueryThread(Frame frame, String action, MibBrowserConfig config,
        AgentProperties agentProp, List oids, boolean toCloseDialog) {

        // Created first; a null session is not rejected here but reported by run as a connection
        // error.
        _session = SnmpSessionUtil.createSnmpSession(config, agentProp);
        _frame = frame;
        _action = action;
        _config = config;
        _agentProp = agentProp;
        // An absent list becomes empty so size() works; run then returns at once because the count
        // is zero.
        if (oids == null) {
            oids = new ArrayList();
        }
        this._oids = oids;
        _toCloseDialog = toCloseDialog;
        _table = new ForegroundColorTable(_model);

    }

    /**
     * Leaves every field without an initializer unset.
     */
    public SnmpQueryThread() {

    }

    public String getAction() {
        return _action;
    }

    /**
     * Returns true in every case, so run never stops at this check.
     */
    private boolean check() {
        if (_agentProp.isSnmpV3()) {

        }

        return true;

    }

    /**
     * For a paid professional build, checkLicense must pass first; in both branches the final
     * answer is isEvaluation(). Example: not paid and isEvaluation false shows the expired message
     * when isPopupMessage is true, then returns false. A true result is cached in _isLicensed.
     */
    public static boolean checkFirst(Frame parent, boolean isPopupMessage) {
        if (_isLicensed) {
            return true;
        }
        else {
            boolean valid = MainFrame.isPaidProf();
            if (valid) {
                valid = ApplyLicenseAction.checkLicense(isPopupMessage);
                // Returns without the expired message; checkLicense gets isPopupMessage itself.
                if (!valid) {
                    return false;
                }

                valid = ApplyLicenseAction.isEvaluation();
            }
            else {
                valid = ApplyLicenseAction.isEvaluation();
            }

            if (!valid) {
                if (isPopupMessage) {
                    JOptionPane.showMessageDialog(parent,
                        MibBrowserUtil.getString("licenseExpired",
                        "License expired. Please contact sales@vendor.example for more information."),
                        MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }

            _isLicensed = true;
            return true;
        }
    }

    /**
     * Blocking variant of the request: GET and GETNEXT send one request per OID, unlike run, which
     * batches them, and GET_SUBTREE reports to a separate WalkResponseHandler instead of this
     * object.
     */
    public void query() {
        String oidStr;

        int count = _oids.size();

        String targetStr = "";
        // Needs a non-empty list; with an empty one get(0) throws IndexOutOfBoundsException before
        // the try block.
        oidStr = _oids.get(0).toString().trim();
        try {
            if (_session == null) {
                if (_session != null && _session.getTarget() != null) {
                    targetStr = " (" + _session.getTarget().getHost() + ")";
                }
                return;
            }

            boolean closeSession = true;
            try {
                Oid oid;
                boolean isGetOrGetNext = _action.equals(GET) ||
                    _action.equals(GET_NEXT);

                if (isGetOrGetNext) {
                    for (int i = 0; i < count; i++) {
                        oidStr = _oids.get(i).toString();
                        oid = MibFacade.lookupOID(oidStr);
                        // An OID that lookupOID cannot resolve gets a message, and the loop goes
                        // on to the next entry.
                        if (oid != null) {
                            oidStr = oid.toString();
                            if (_action.equals(GET)) {
                                addRow(_session.snmpGetRequest(oidStr));
                            }
                            else {
                                addRow(_session.snmpGetNextRequest(oidStr));
                            }
                        }
                        else {
                            JOptionPane.showMessageDialog(_frame,
                                "Can't perform SNMP query for " + oidStr + ". (" +
                                _session.getTarget().getHost() + ")");
                        }
                    }
                }
                else if (_action.equals(GET_SUBTREE)) {
                    WalkResponseHandler handler = new WalkResponseHandler(this);
                    // A session version above zero uses the bulk subtree request with the
                    // configured max repetitions; otherwise the plain subtree request is used.
                    if (_session.getVersion() > 0) {
                        _session.snmpBulkGetSubtree(new Oid(oidStr), handler,
                            _config.getMaxRepetitions());
                    }
                    else {
                        _session.snmpGetSubtree(oidStr, handler);
                    }
                }
            }
            catch (SnmpException ex) {
                // Skipped after stopAction, so closing the session on purpose does not pop up a
                // timeout dialog.
                if (!_isClosed) {
                    String whyMayHappen =
                        "SNMP '" +
                        _action.toUpperCase() + "' request against " +
                        _session.getTarget().getHost()  +
                        " timed out. It may be caused by\n\n" +
                        "* The SNMP version number is not supported by agent.\n" +
                        "* Agent is down or not reachable.\n" +
                        "* Agent is too slow to respond. You can increase the timeout value.";

                    whyMayHappen += "\n" + "* MIB browser has been blocked by firewall.";
                    String addressStr = "\n\n" +
                        "Press '" + "Advanced" +
                        "' button to change agent settings.";

                    // The cast requires the session target to be a CommunityTarget; version 3
                    // selects the SNMPv3 hint instead of the community hint.
                    CommunityTarget target2 = (CommunityTarget) _session.getTarget();
                    whyMayHappen += (target2.getVersion() != 3 ?
                                       "\n* Community name is not right." :
                                       "\n* SNMPv3 parameters are not right.") +
                        addressStr;
                    JOptionPane.showMessageDialog(_frame, whyMayHappen,
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                }

            }
            catch (Exception e) {
                if (!_isClosed) {
                    Logger2.error(e.getMessage(), e);
                }
            }
            finally {
                // Runs on every exit from the inner try, before the session is closed.
                MibBrowserMain.setEngineAndUsmUser(_session, _agentProp);
                // closeSession is never cleared in query, so the session is closed unless
                // getState() returns 3.
                if (closeSession && _session != null && _session.getState() != 3) {
                    _session.close();
                }
            }
        }
        finally {
            // The outer finally also runs on the early return for a null session, so status text
            // and cursor are always reset.
            MainFrame.setStatusMessage("");
            _table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public void run() {
        if (!check()) {
            return;
        }
        int num = _oids.size();
        if (num == 0) {
            return;
        }
        // An ExpressionItem as the first entry ends the thread without sending anything.
        if (_oids.get(0) instanceof OidListItem) {
            OidListItem item = (OidListItem) _oids.get(0);
            if ( (item._type instanceof ExpressionItem)) {
                return;
            }
        }

        // Trimmed first entry, later used as the subtree root, the first walk candidate, the text
        // of the no-data message and the scroll target.
        String oidStr = _oids.get(0).toString().trim();
        Oid oid = null;
        try {
            VarBind[] varBinds = null;
            if (_action.equals(SET)) {
                // Cancelling the dialog yields null varbinds and a silent return. OK with values
                // that could not be built sets the flag, shows the exception message, and then
                // also returns on null.
                Object[] oids = _oids.toArray(new Object[_oids.size()]);
                BooleanHolder isExceptionOccurred = new BooleanHolder(false);
                varBinds = _vbOfSet == null ?
                    showSetDialog(_frame, oids, isExceptionOccurred) :
                    _vbOfSet;

                if (isExceptionOccurred.getValue()) {
                    JOptionPane.showMessageDialog(_frame,
                        MibBrowserUtil.getString("Exception occurred") +
                        " (" + _session.getTarget().getHost() + ")", "Error",
                        JOptionPane.ERROR_MESSAGE);

                }
                if (varBinds == null) {
                    return;

                }
            }

            // A floating license skips checkFirst; the check runs after the SET dialog, so the
            // user can enter values before being refused.
            boolean validLicense = FloatingLicense.hasFloatingLicense() ||
                checkFirst(MainFrame.getFrame(), true);
            if (!validLicense) {
                return;

            }

            // A null session from the constructor ends up here as a connection error message.
            if (_session == null) {
                String hostStr = "";
                if (_session != null &&
                    _session.getTarget() != null) {
                    hostStr = " (" + _session.getTarget().getHost() + ")";
                }
                JOptionPane.showMessageDialog(_frame,
                                              MibBrowserUtil.
                                              CONNECT_ERROR_MSG + hostStr,
                                              MibBrowserUtil.getString(
                    "Error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            MainFrame.setStatusMessage(
                "Request has been sent. Waiting for response...");

            // Wait cursor while the request runs; the outer finally restores the default cursor on
            // every path.
            _table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            boolean closeSession = true;
            try {
                boolean isTableView = _action.equals(TABLE_VIEW) ? true :
                    false;
                // Nothing is sent for the table view, and the session is not closed.
                if (isTableView) {
                    // the session stays open for the table view
                    closeSession = false;
                }
                else {
                    // Switches to the first tab before a request fills the result table.
                    CloseableTabbedPane tabbed = MibBrowserMain.getMainTabbedPane();
                    if (tabbed != null) {
                        tabbed.setSelectedIndex(0);
                    }
                    try {
                        if (_action.equals(GET) ||
                            _action.equals(GET_NEXT)) {
                            // Unresolvable names are dropped without a message and the rest go out
                            // in one request; for example, three entries with one unknown send a
                            // single request for two OIDs, and none resolvable sends nothing.
                            ArrayList oidStrings = new ArrayList();

                            for (int i = 0; i < num; i++) {
                                String str = _oids.get(i).toString();
                                oid = MibFacade.lookupOID(str);
                                if (oid != null) {
                                    oidStrings.add(oid.toString());
                                }
                            }

                            if (oidStrings.size() > 0) {
                                String[] strs = new String[oidStrings.size()];
                                oidStrings.toArray(strs);

                                if (_action.equals(GET)) {
                                    addRow(_session.snmpGetRequest(strs));
                                }
                                else {
                                    addRow(_session.snmpGetNextRequest(strs));
                                }

                            }
                        }
                        else if (_action.equals(GET_BULK)) {
                            // Unlike GET, entries that lookupOID cannot resolve stay in the array
                            // as null; non-repeaters and max repetitions come from the config.
                            Oid[] oids = new Oid[num];
                            for (int i = 0; i < num; i++) {
                                String str = _oids.get(i).toString();
                                oids[i] = MibFacade.lookupOID(str);
                            }

                            int nonRepeaters = _config.getNonRepeaters();
                            int maxRepetitions = _config.getMaxRepetitions();
                            addRow(_session.snmpGetBulkRequest(oids, nonRepeaters,
                                maxRepetitions));
                        }
                        else if (_action.equals(GET_SUBTREE)) {
                            // This object is the handler, so every partial response arrives in
                            // handleMsg.
                            if (_session.getVersion() > 0) {
                                _session.snmpBulkGetSubtree(new Oid(oidStr),
                                    this, _config.getMaxRepetitions());
                            }
                            else {
                                _session.snmpGetSubtree(oidStr, this);
                            }
                        }
                        else if (_action.equals(WALK)) {
                            // start the walk from the smallest OID of the list
                            Oid startOid = MibFacade.lookupOID(oidStr);
                            // Because the loop starts at index 0, an unresolvable first entry
                            // returns here before compareTo ever sees a null startOid; any later
                            // unresolvable entry also aborts the whole walk.
                            for (int i = 0; i < num; i++) {
                                Oid current = MibFacade.lookupOID(_oids.get(i).toString());
                                if (current == null) {
                                    JOptionPane.showMessageDialog(_frame, "Can't perform SNMP query for " + _oids.get(i) + ". (" + _session.getTarget().getHost() + ")");
                                    return;
                                }
                                if (current.compareTo(startOid) < 0) {
                                    startOid = current;
                                }
                            }
                            // The bulk walk uses its own max repetitions setting,
                            // getMaxRepetitionsWalk, rather than the one used for subtree and bulk
                            // requests.
                            if (_session.getVersion() > 0) {
                                _session.snmpBulkWalk(startOid, this,
                                    _config.getMaxRepetitionsWalk());
                            }
                            else {
                                _session.snmpWalk(startOid, this);
                            }
                        }
                        else if (_action.equals(SET)) {

                            // The boolean result is ignored; setValues reports success or failure
                            // in its own dialogs.
                            setValues(_session, varBinds, _frame);
                        }

                        // _noData is still true only if handleMsg has not run by the time the
                        // request call returns.
                        if (_action.equals(GET_SUBTREE) || _action.equals(WALK)) {
                            if (_noData) {
                                // Shows the translated name when translateOID returns one,
                                // otherwise the raw OID text.
                                String translated = MibFacade.translateOID(oidStr, false);
                                if (translated == null) {
                                    translated = oidStr;
                                }
                                JOptionPane.showMessageDialog(_frame,
                                    com.fenbetix.util.
                                    MibBrowserUtil.NO_DATA_AVAILABLE +
                                    " (" +
                                    _session.getTarget().getHost() +
                                    ")\n" + "OID: " + translated);
                            }
                        }
                    }
                    catch (SnmpException ex) {
                        // Skipped after stopAction, so closing the session on purpose does not
                        // show the timeout dialog.
                        if (!_isClosed) {
                            String whyMayHappen =
                                "SNMP '" +
                                _action.toUpperCase() + "' request against " +
                                _session.getTarget().getHost() +
                                " timed out. It may be caused by\n\n" +
                                "* The SNMP version number is not supported by agent.\n" +
                                "* Agent is down or not reachable.\n" +
                                "* Agent is too slow to respond. You can increase the timeout value.";

                            whyMayHappen += "\n" + "* MIB browser has been blocked by firewall.";
                            String addressStr = "\n\n" +
                                "Press '" + "Advanced" + "' button to change agent settings.";

                            // The cast requires a CommunityTarget; version 3 selects the SNMPv3
                            // hint.
                            CommunityTarget target2 = (CommunityTarget) _session.getTarget();
                            whyMayHappen += (target2.getVersion() != 3 ?
                                               "\n* Community name is not right." :
                                               "\n* SNMPv3 parameters are not right.") +
                                addressStr;
                            JOptionPane.showMessageDialog(_frame, whyMayHappen,
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    catch (Exception e) {
                        // Any other failure shows the connection error, logs the exception and
                        // disposes enclosing dialogs when _toCloseDialog is set, all unless
                        // stopAction was called.
                        if (!_isClosed) {
                            JOptionPane.showMessageDialog(_frame,
                                MibBrowserUtil.CONNECT_ERROR_MSG +
                                " (" +
                                _session.getTarget().getHost() +
                                ")", "Error",
                                JOptionPane.ERROR_MESSAGE);
                            Logger2.error(e.getMessage(), e);
                            closeDialog();
                        }
                    }
                }
            }
            finally {
                MibBrowserMain.setEngineAndUsmUser(_session, _agentProp);
                // closeSession is false only for the table view, so every other action closes the
                // session unless getState() returns 3.
                if (closeSession && _session != null && _session.getState() != 3) {
                    _session.close();
                }
                // Queued on the Swing event thread with the starting OID text, after the session
                // handling.
                SwingUtilities.invokeLater(new ScrollToLastRow(this, oidStr));
            }
        }
        finally {
            MainFrame.setStatusMessage("");
            _table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Sends the given varbinds in one PDU built with type code -93 and shows one of three dialogs.
     * An authentication failure wins even when the error status is 0, so the result is true only
     * for status 0 with no failure. An IOException from the request propagates to the caller with
     * no dialog.
     */
    public static boolean setValues(SnmpSession session,
                                    VarBind[] varBinds,
                                    Frame parent) throws IOException {
        boolean isOK = false;
        SnmpPdu setPdu = new SnmpPdu(-93);
        setPdu.addVarBinds(varBinds);
        SnmpPdu resp = session.snmpSetRequest(setPdu);
        int errorStatus = resp.getErrorStatus();
        isOK = errorStatus == 0;
        if (resp.isSnmpV3AuthenticationFailed()) {
            isOK = false;
            JOptionPane.showMessageDialog(parent,
                                          MibBrowserUtil.getString(
                "SNMPv3 authentication failed") +
                                          " (" + session.getTarget().getHost() +
                                          ")",
                                          MibBrowserUtil.getString("Error"),
                                          JOptionPane.ERROR_MESSAGE);
        }

        else if (isOK) {
            JOptionPane.showMessageDialog(parent,
                MibBrowserUtil.getString("SET succeeded"),
                MibBrowserUtil.getString("SET succeeded"),
                JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(parent,
                MibBrowserUtil.getString("SET failed.  (" + session.getTarget().
                                         getHost() + "). Information: ") +
                resp.getErrorString(),
                MibBrowserUtil.getString("Error"),
                JOptionPane.ERROR_MESSAGE);

        }

        return isOK;

    }

    public synchronized ForegroundColorTable getResultTable() {
        return _table;
    }

    /**
     * Builds a new scroll pane around the current table on each call.
     */
    public synchronized JScrollPane getResultScrollPane() {

        JScrollPane scroller = new JScrollPane(_table);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.
                                              HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return scroller;
    }

    /**
     * The replacement table is the one later given the wait cursor and searched for enclosing
     * dialogs in closeDialog.
     */
    public synchronized void setTable(ForegroundColorTable table) {
        this._table = table;
    }

    public synchronized void setModel(ResultTableModel model_) {
        _model = model_;
    }

    /**
     * Walks the whole ancestor chain up to the root and disposes every JDialog on it, not only the
     * nearest one; it does nothing when _toCloseDialog is false.
     */
    private void closeDialog() {
        if (_toCloseDialog) {
            Container parent = _table;
            // disposes every dialog among the table's ancestors
            while (true) {
                parent = parent.getParent();
                if (parent == null) {
                    break;
                }
                if (parent instanceof JDialog) {
                    ( (JDialog) parent).dispose();
                }
            }
        }
    }

    /**
     * The dialog is created modal, so setVisible blocks until it closes. The result is null on
     * cancel with the flag untouched, null on OK with the flag set when getVarBinds gives null,
     * otherwise the entered varbinds.
     */
    static VarBind[] showSetDialog(Frame parent,
                                   Object[] oids,
                                   BooleanHolder isExceptionOccurred) {
        Logger2.info("Create SNMP SET dialog");
        VarBind[] vbs = null;
        SetValuesDialog dialog = new SetValuesDialog(parent,
            true, oids);
        SwingUtils.centerOnFrame(parent, dialog);
        dialog.setVisible(true);
        if (dialog.isOk()) {
            vbs = dialog.getVarBinds();
            if (vbs == null) {
                isExceptionOccurred.setValue(true);
            }
        }
        return vbs;
    }

    /**
     * The flag is set before closing, so the failure that the close causes in a running request is
     * suppressed.
     */
    public void stopAction() {
        _isClosed = true;
        if (_session == null) {
            return;
        }
        _session.close();
    }

    /**
     * A positive error status indexes SnmpErrors.ERR_STRINGS for the message; the authentication
     * check runs only when the status is not positive. Returns true only when both checks pass.
     */
    final boolean checkError(SnmpPdu resp) {
        int errorStatus = resp.getErrorStatus();
        if (errorStatus > 0) {
            JOptionPane.showMessageDialog(_frame,
                                          SnmpErrors.ERR_STRINGS[resp.
                                          getErrorStatus()] +
                                          " (" +
                                          _session.getTarget().getHost() +
                                          ")",
                                          MibBrowserUtil.getString("Error"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else if (resp.isSnmpV3AuthenticationFailed()) {
            JOptionPane.showMessageDialog(_frame,
                                          MibBrowserUtil.getString(
                "SNMPv3 authentication failed") +
                                          " (" +
                                          _session.getTarget().getHost() +
                                          ")",
                                          MibBrowserUtil.getString("Error"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;

    }

    /**
     * A response that fails checkError adds no rows at all; otherwise each varbind is added with
     * "address:port" of the responding agent as its source label.
     */
    private void addRow(SnmpPdu response) {
        boolean isShowOID = checkError(response);
        if (!isShowOID) {
            return;

        }
        int num = response.getVarBindCount();
        for (int i = 0; i < num; i++) {
            VarBindTranslator.translateVarBindValue(response.getVarBind(i),
                _model, true,
                response.getDestinationAddress() + ":" +
                response.getDestinationPort());
        }
    }

    @Override
    public void handleMsg(Object src, SubagentEventInfo msg) {
        SnmpPdu response = (SnmpPdu) msg;
        // The last response, the one with no more to follow, closes the session and skips the
        // error check.
        boolean isDone = !response.hasMore();
        if (isDone) {
            ((SnmpSession) src).close();
        }

        // Only intermediate responses are error-checked; on an error every varbind but the last is
        // still added, so five varbinds give four rows.
        boolean isShowOID = isDone ? true : checkError(response);

        // Cleared for any response, even one without varbinds, so the no-data message is not
        // shown.
        _noData = false;
        VarBind[] vb = response.getVarBinds();
        if (vb != null) {
            int num = vb.length;
            for (int i = 0; i < num; i++) {
                if (!isShowOID && i == vb.length - 1) {
                    break; // the last varbind is skipped when the response reported an error
                }
                VarBindTranslator.translateVarBindValue(
                    vb[i], _model, true,
                    response.getDestinationAddress() + ":" +
                    response.getDestinationPort());
            }
        }
    }

}
