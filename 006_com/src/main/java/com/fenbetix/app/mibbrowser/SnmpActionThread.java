/*
 * Runs one SNMP operation (get, getnext, getbulk, getsubtree, walk, set or table view) on its own
 * thread and turns the returned variable bindings into rows of a colour table's model. run checks
 * for a running comparison or action, may show the set dialog, checks licensing, sets a wait
 * cursor, sends the request through this instance's session, and finally restores the cursor and
 * closes the session. Single-response operations go through processVarBinds, while getsubtree and
 * walk pass this object as the handler, so their rows arrive through handleMsg. The static
 * _isSnmpAction and _actionOperation fields are shared by all instances, and stopAction closes the
 * session from another thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.snmp.Message;
import com.fenbetix.snmp.MessageHandler;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.core.PduRequest;
import com.fenbetix.snmp.core.SnmpErrorCodes;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.BooleanHolder;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.SnmpTypeNames;
import com.fenbetix.util.SyntaxDescriptor;
import com.valnedor.ForegroundColorTable;
import com.valnedor.SwingUtils;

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
import javax.swing.tree.DefaultMutableTreeNode;

public class SnmpActionThread extends Thread implements MessageHandler {
  public static final String TABLE_VIEW = "Table View";
  public static final String WALK = "walk";
  public static final String GET_SUBTREE = "getsubtree";
  public static final String GET_NEXT = "getnext";
  public static final String GET = "get";
  public static final String GET_BULK = "getbulk";
  public static final String SET = "set";
  /**
   * Rows from addResultRow go into this model, which the constructor wraps in resultTable;
   * setModel replaces the model without rebuilding the table.
   */
  private ScanResultsModel model = new ScanResultsModel();
  String operation;
  MibBrowserConfig target;
  private ForegroundColorTable resultTable;
  private SnmpSession session;
  /**
   * Set by stopAction; run reads it so a timeout or error caused by that deliberate close shows no
   * dialog.
   */
  boolean stopRequested = false;
  /**
   * Stays true until handleMsg adds a row, which is how run tells that a subtree or walk returned
   * no data.
   */
  private boolean firstVarBind = true;
  /**
   * Static, so once ensureLicensed succeeds, later instances skip the license and evaluation
   * checks.
   */
  static boolean licenseValid = false;
  private SnmpTarget connectionSettings;
  private String oid;
  private List oids;
  private Frame parentFrame;
  /**
   * When true, disposeParentDialog closes the dialogs around the result table after a timeout or
   * error.
   */
  private boolean closeDialog = false;
  /**
   * Set by run while an operation is in progress and read by canPerformOperation in other
   * instances.
   */
  public static boolean _isSnmpAction = false;
  public static String _actionOperation = "";

  public SnmpActionThread(Frame frame, String operation, MibBrowserConfig config, SnmpTarget settings, String oid, List oids) {
    this(frame, operation, config, settings, oid, oids, false);
  }

  public SnmpActionThread(Frame frame, String operation, MibBrowserConfig config, SnmpTarget settings, String oid, List oids, boolean closeDialog) {
    // Each instance has its own session, which its running action and stopAction use.
    session = SnmpHelper.createSnmpSession(config, settings);
    this.parentFrame = frame;
    this.operation = operation;
    this.target = config;
    this.connectionSettings = settings;
    this.oid = oid;
    // A null OID list becomes an empty list so run can call size on it; this and the table setup
    // happen only when MainFrame.flowState is zero.
    if(MainFrame.flowState == 0) {
    if (oids == null) {
      oids = new ArrayList();
    }
    this.oids = oids;
    this.closeDialog = closeDialog;
    this.resultTable = new ForegroundColorTable(this.model);
    }
  }

  /**
   * Leaves session, oids and resultTable null.
   */
  public SnmpActionThread() {}

  /**
   * With flowState zero, refuses while a device comparison runs, while another action runs, or for
   * an SNMPv3 target, and allows otherwise; each refusal except a running get or getnext shows a
   * dialog. With any other flowState it returns the comparison flag.
   */
  private boolean canPerformOperation() {
    int i = MainFrame.flowState;
    boolean comparing = DeviceCompareThread.isComparing();
    if(i == 0) {
      if (comparing) {
        JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Operation cannot be performed at this moment, ( comparing device: " + DeviceCompareThread.getCompareOperation() + " )."), "Error", 2);
        return false;
      }
      if (_isSnmpAction) {
        // a running get or getnext blocks silently, any other running action is reported
        if (!_actionOperation.equals("get") && !_actionOperation.equals("getnext")) {
          JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Operation cannot be performed at this moment, ( SNMP Action " + _actionOperation + " )."), "Error", 2);
        }
        return false;
      }
      if (this.connectionSettings.isSnmpV3()) {
        JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Cannot perform SNMPv3 operations in personal edition."), MibBrowserUtil.getString("Error"), 0);
        return false;
      }
      return true;
    }
    return comparing;
  }

  /**
   * A paid professional edition must first pass checkLicense, then every edition must still be in
   * the evaluation period; on success the static flag is set so later calls return true at once.
   * With flowState nonzero only the cached flag is returned.
   */
  private boolean ensureLicensed() {
    int j = MainFrame.flowState;
    boolean valid = licenseValid;
    if(j == 0) {
    if (!valid) {
      boolean ok;
      if (MainFrame.isPaidProf()) {
        if (!LicenseAction.checkLicense()) {
          return false;
        }
        ok = LicenseAction.checkEvalPeriod();
      } else {
        ok = LicenseAction.checkEvalPeriod();
      }
      if (!ok) {
        JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("licenseExpired", "License expired. Please contact sales@vendor.example for more information."), MibBrowserUtil.getString("Error"), 0);
        return false;
      }
      licenseValid = true;
    }
    return true;
    }
    return valid;
  }

  public void run() {
    int j = MainFrame.flowState;
    boolean allowed = canPerformOperation();
    if(j == 0) {
      if (!allowed) {
        return;
      }
      // The flags are set only after the checks pass, and the outer finally clears them on every
      // exit, including the early returns for a cancelled set dialog, a failed license or a
      // missing session.
      _isSnmpAction = true;
      _actionOperation = this.operation;
    }
    int count = this.oids.size();
    try {
      VarBind[] varBinds = null;
      // The set dialog runs before licensing and session checks. Cancel gives null and a silent
      // return; OK without bindings marks failure, shows the exception dialog, then returns.
      if (this.operation.equals("set")) {
        Object[] oidArray = this.oids.toArray(new Object[this.oids.size()]);

        BooleanHolder failed = new BooleanHolder(false);
        varBinds = showSetDialog(oidArray, failed);
        if (failed.getValue()) {
          JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("Exception occurred"), "Error", 0);
        }
        if (varBinds == null) {
          return;
        }
      }

      // A floating license skips ensureLicensed entirely.
      boolean licensed = FloatingLicense.hasFloatingLicense();
      if (!licensed) {
        licensed = ensureLicensed();
      }
      if (!licensed) {
        return;
      }
      if (session == null) {
        JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.CONNECT_ERROR_MSG, MibBrowserUtil.getString("Error"), 0);
        return;
      }

      Cursor resultPaneCursor = null;
      Cursor tableCursor = null;
      // Cursor 3 is the wait cursor; from the main frame the result pane gets it, otherwise the
      // table's parent container, and the old cursor is kept for the finally block.
      if (this.parentFrame != null && this.parentFrame.equals(MainFrame.getFrame())) {
        resultPaneCursor = MibBrowserMain.getResultPaneCursor();
        MibBrowserMain.setResultPaneCursor(new Cursor(3));
      } else {
        Container parent = this.resultTable.getParent();
        if (parent != null) {
          tableCursor = parent.getCursor();
          parent.setCursor(new Cursor(3));
        }
      }

      // the table view keeps the session open
      boolean closeSession = true;
      try {
        // Table View sends no request here and leaves the session open.
        if (this.operation.equals("Table View")) {
          closeSession = false;
        } else {
          // Read again here because the set dialog ran after the first read.
          count = this.oids.size();
          ClosableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
          if (tabbedPane != null) {
            tabbedPane.setSelectedIndex(0);
          }
          try {
            // Each OID is resolved through MibLoader and the resolved OID's text is sent; an
            // unresolved one shows a dialog and the loop moves on to the next OID.
            if (this.operation.equals("get") || this.operation.equals("getnext")) {
              for (int index = 0; index < count; index++) {
                String oidText = this.oids.get(index).toString();
                Oid lookedUp = MibLoader.lookupOID(oidText);
                if (lookedUp != null) {
                  oidText = lookedUp.toString();
                  if (this.operation.equals("get")) {
                    processVarBinds(session.snmpGetRequest(oidText));
                  } else {
                    processVarBinds(session.snmpGetNextRequest(oidText));
                  }
                } else {
                  JOptionPane.showMessageDialog(this.parentFrame, "Can't perform SNMP query for " + oidText + ".");
                }
              }
            } else if (this.operation.equals("getbulk")) {
              // All OIDs go in one bulk request, with non-repeaters and max-repetitions taken from
              // the config.
              Oid[] bulkOids = new Oid[count];
              for (int index = 0; index < count; index++) {
                bulkOids[index] = MibLoader.lookupOID(this.oids.get(index).toString());
              }
              int nonRepeaters = this.target.getNonRepeaters();
              int maxRepetitions = this.target.getMaxRepetitions();
              processVarBinds(session.snmpGetBulkRequest(bulkOids, nonRepeaters, maxRepetitions));
            } else if (this.operation.equals("getsubtree")) {
              session.snmpGetSubtree(this.oid, this);
            } else if (this.operation.equals("walk")) {
              // walk from the smallest of the selected OIDs
              Oid startOid = MibLoader.lookupOID(this.oid);
              // The start is seeded from this.oid, so it competes with every selected OID; any
              // candidate that compares below the current start replaces it.
              for (int index = 0; index < count; index++) {
                Oid candidate = MibLoader.lookupOID(this.oids.get(index).toString());
                if (candidate.compareTo(startOid) < 0) {
                  startOid = candidate;
                }
              }
              session.snmpWalk(startOid, this);
            } else if (this.operation.equals("set")) {
              setValues(session, varBinds, this.parentFrame);
            }

            // no variable binding arrived for a subtree or walk request
            if ((this.operation.equals("getsubtree") || this.operation.equals("walk")) && this.firstVarBind) {
              String oidName = MibLoader.translateOID(this.oid, false);
              if (oidName == null) {
                oidName = this.oid;
              }
              JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.NO_DATA_AVAILABLE + "\nOID: " + oidName);
            }
          }
          catch (SnmpTimeoutException timeout) {
            // Timeouts after stopAction has closed the session are expected and stay silent.
            if (!this.stopRequested) {
              JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("SNMP request timed out"), "Error", 0);
              Logger2.error(timeout);
              disposeParentDialog();
            }
          }
          catch (Exception exception) {
            if (!this.stopRequested) {
              JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.CONNECT_ERROR_MSG, "Error", 0);
              Logger2.error(exception.getMessage(), exception);
              disposeParentDialog();
            }
          }
        }
      }
      finally
      {
        // Runs on success and failure alike; the session is closed unless this is a table view or
        // its state is already 3.
        MibBrowserMain.setEngineAndUsmUser(session, this.connectionSettings);
        if (closeSession && session != null && session.getState() != 3) {
          session.close();
        }
        // Scrolling is queued on the Swing event thread rather than done from this worker thread.
        SwingUtilities.invokeLater(new ScrollToLastRowTask(this));
        if (resultPaneCursor != null) {
          MibBrowserMain.setResultPaneCursor(resultPaneCursor);
        } else if (tableCursor != null) {
          Container parent = this.resultTable.getParent();
          if (parent != null) {
            parent.setCursor(tableCursor);
          }
        }
      }
    }
    finally {
      _actionOperation = "";
      _isSnmpAction = false;
    }
  }

  /**
   * Sends all bindings in one set request and reports the result in a dialog. With flowState zero
   * it returns true only when authentication passed and the error status is zero; otherwise it
   * returns the authentication-failed flag without any dialog.
   */
  public static boolean setValues(SnmpSession snmpSession, VarBind[] varBinds, Frame frame)
    throws IOException
  {
    int j = MainFrame.flowState;
    PduRequest request = new PduRequest(-93);
    request.addVarBinds(varBinds);
    PduRequest response = snmpSession.snmpSetRequest(request);

    int errorStatus = response.getErrorStatus();
    boolean authFailed = response.isSnmpV3AuthenticationFailed();
    if(j == 0) {
    if (authFailed) {
      JOptionPane.showMessageDialog(frame, MibBrowserUtil.getString("SNMPv3 authentication failed"), MibBrowserUtil.getString("Error"), 0);
      return false;
    }
    if (errorStatus == 0) {
      JOptionPane.showMessageDialog(frame, MibBrowserUtil.getString("SET succeeded"), MibBrowserUtil.getString("SET succeeded"), 1);
      return true;
    }
    JOptionPane.showMessageDialog(frame, MibBrowserUtil.getString("SET failed. Information: ") + response.getErrorString(), MibBrowserUtil.getString("Error"), 0);
    return false;
    }
    return authFailed;
  }

  public synchronized ForegroundColorTable getResultTable() {
    return this.resultTable;
  }

  /**
   * Each call builds a new scroll pane around the same table; policy 30 shows the horizontal bar
   * only when needed.
   */
  public synchronized JScrollPane getResultScrollPane()
  {
    JScrollPane scrollPane = new JScrollPane(
      this.resultTable);

    scrollPane.setHorizontalScrollBarPolicy(30);
    return scrollPane;
  }

  /**
   * Replaces only the table reference; the model field and any existing scroll pane keep the old
   * objects.
   */
  public synchronized void setTable(ForegroundColorTable table)
  {
    this.resultTable = table;
  }

  public synchronized void setModel(ScanResultsModel data) {
    this.model = data;
  }

  /**
   * Walks up the parent chain from the result table and disposes each JDialog found until the
   * chain ends. With flowState zero nothing happens unless closeDialog is set.
   */
  private void disposeParentDialog() {
    int j = MainFrame.flowState;
    if(j == 0) {
    if (!this.closeDialog) {
      return;
    }
    }
    // dispose every dialog that contains the result table
    Container container = this.resultTable;
    while (true) {
      container = container.getParent();
      if (container == null) {
        return;
      }
      if (container instanceof JDialog)
      {
        ((JDialog)container).dispose();
        if(j != 0)
          break;
      }
    }
  }

  /**
   * The dialog's values are read after setVisible returns; isOk false means cancel and gives null,
   * while OK with null bindings also gives null but sets failed so run can tell the two apart.
   */
  private VarBind[] showSetDialog(Object[] oidArray, BooleanHolder failed)
  {
    int j = MainFrame.flowState;
    Logger2.info("Create SNMP SET dialog");
    ParentFrame setValueDialog = new ParentFrame(
      this.parentFrame, true, oidArray);

    SwingUtils.centerOnFrame(this.parentFrame, setValueDialog);
    setValueDialog.setVisible(true);
    if(j == 0) {
    if (!setValueDialog.isOk()) {
      return null;
    }
    }
    VarBind[] varBinds = setValueDialog.getVarBinds();
    if(j == 0) {
    if (varBinds == null) {
      failed.setValue(true);
    }
    }
    return varBinds;
  }

  /**
   * The flag is set before the session closes, so run's catch blocks already see it when the
   * failure arrives.
   */
  public void stopAction() {
    this.stopRequested = true;
    if(MainFrame.flowState == 0) {
    if (session == null) {
      return;
    }
    }
    session.close();
  }

  /**
   * With flowState zero, a positive error status indexes ERR_STRINGS for the dialog text, and an
   * SNMPv3 authentication failure is reported next; either returns false. With another flowState
   * it returns whether the status's lowest bit is set.
   */
  private boolean checkErrorStatus(PduRequest response) {
    int j = MainFrame.flowState;
    int errorStatus = response.getErrorStatus();
    if(j == 0) {
    if (errorStatus > 0) {
      JOptionPane.showMessageDialog(this.parentFrame, SnmpErrorCodes.ERR_STRINGS[response.getErrorStatus()], MibBrowserUtil.getString("Error"), 0);
      return false;
    }
    if (response.isSnmpV3AuthenticationFailed()) {
      JOptionPane.showMessageDialog(this.parentFrame, MibBrowserUtil.getString("SNMPv3 authentication failed"), MibBrowserUtil.getString("Error"), 0);
      return false;
    }
    return true;
    }
    return (errorStatus & 1) != 0;
  }

  /**
   * Adds one row per binding, in response order; with flowState nonzero the loop stops after the
   * first binding.
   */
  private void processVarBinds(PduRequest response) {
    int j = MainFrame.flowState;
    if(j == 0) {
    if (!checkErrorStatus(response)) {
      return;
    }
    }
    int i = 0;
    while (i < response.getVarBindCount()) {
      addResultRow(response.getVarBind(i));
      i++;
      if(j != 0)
        break;
    }
  }

  /**
   * The label is the translated name, or the raw OID when translation fails. Its part before the
   * first dot is upper-cased and looked up in the MIB tree to find a syntax type used for
   * formatting octet strings: "sysDescr.0" gives a search for "SYSDESCR". A label with no dot, or
   * one starting with a dot, skips the lookup and the type stays empty.
   */
  private void addResultRow(VarBind varBind) {
    int j = MainFrame.flowState;
    String name = varBind.getName().toString();
    String label = MibLoader.translateOID(name, false);
    String syntaxType = "";
    if (label == null) {
      label = name;
    } else {
      int dot = label.indexOf(".");
      if (dot > 0 && MibBrowserMain.getTree() != null) {
        String nodeName = label.substring(0, dot);
        MibBrowserTreeNode treeNode = (MibBrowserTreeNode)CloseableDialog.traverse((DefaultMutableTreeNode)MibBrowserMain.getTree().getModel().getRoot(),
          nodeName.toUpperCase(), true, false,
          true);
        if (treeNode != null) {
          SyntaxDescriptor syntax = treeNode.getMibTreeNode().getSyntax();
          if (syntax != null) {
            syntaxType = syntax.getType();
          }
        }
      }
    }

    String text;
    SnmpValue value = varBind.getValue();
    if (value == null) {
      text = "";
    }
    else {
      int type = value.getType();
      // 67 is TimeTicks, 4 is OCTET STRING
      if (type == 67)
      {
        text = ((TimeTicks)value).getTimeString();
      }
      else if (type == 4)
      {
        text = SnmpTypeNames.processOctetString(value, syntaxType);
      }
      else {
        text = value.toString();
      }
    }

    // The formatted text then passes through MibLoader.translateValue, keyed by the numeric OID.
    text = MibLoader.translateValue(name, text);

    // A null value keeps the "OctetString" type name and empty text; the row is added only when
    // flowState is zero.
    String typeName = "OctetString";
    if(j == 0) {
    if (value != null) {
      typeName = value.getTypeString();
    }
    this.model.addRow(label, text, value, typeName);
    }
  }

  /**
   * A response with no more data ends the walk or subtree: the session that sent it is closed and
   * nothing is added. An error response shows a dialog and is dropped; otherwise its first binding
   * becomes a row and firstVarBind is cleared.
   */
  public void handleMsg(Object source, Message message) {
    int j = MainFrame.flowState;
    PduRequest response = (PduRequest)message;
    if(j == 0) {
    if (!response.hasMore()) {
      SnmpSession finishedSession = (SnmpSession)source;
      finishedSession.close();
      return;
    }
    }
    if(j == 0) {
    if (!checkErrorStatus(response)) {
      return;
    }
    }
    this.firstVarBind = false;
    addResultRow(response.getFirstVarBind());
  }

  /**
   * Reads the field directly, without the lock that getResultTable takes.
   */
  static ForegroundColorTable getTable(SnmpActionThread thread)
  {
    return thread.resultTable;
  }
}
