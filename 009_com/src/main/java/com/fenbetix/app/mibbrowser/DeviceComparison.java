/*
 * Sends one SNMP request to two agents on a background thread and shows the two answers side by
 * side in a closable tab, with a button that saves the table as CSV. run builds the tab and opens
 * a session per agent through getSnmpSession, which also fixes the OID both requests use. It then
 * issues the same get, get-next, subtree or walk on each agent and collects names and values into
 * parallel vectors through addItem. arrangeResult merges those vectors into three result vectors
 * that become table rows. Static fields record whether a comparison is running and which
 * operation; resumeState clears them. stopAction sets _isClosed and closes both sessions, and run
 * checks _isClosed before its dialogs and its table update.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.agent.SnmpErrors;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.ForegroundColorTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DeviceComparison extends Thread {
   /**
    * Rows that differ between the agents, or exist on one side only, get a blue foreground here.
    */
   ForegroundColorTable _compareResultTable;
   /**
    * Its two column headers are set in the constructor, one per agent.
    */
   private LocalizedTableModel _compareResultTableModel = new LocalizedTableModel();
   /**
    * Set only by stopAction; read by run to suppress dialogs and the row update.
    */
   private boolean _isClosed;
   private String _operation;
   /**
    * Assigned by getSnmpSession, so it is null until run has opened the sessions.
    */
   private String _oid;
   private Object _oidObj;
   private AgentProperties _ap1;
   private AgentProperties _ap2;
   private SnmpSession _session1;
   private SnmpSession _session2;
   /**
    * Entries in _names1 and _values1 share an index: names hold VarBind objects, values hold
    * translated value strings; the same holds for _names2 and _values2.
    */
   private Vector _names1;
   private Vector _names2;
   private Vector _values1;
   private Vector _values2;
   /**
    * Filled by arrangeResult; the three result vectors always grow together, so they keep equal
    * length.
    */
   private Vector _resultNames;
   private Vector _resultValues1;
   private Vector _resultValues2;
   /**
    * Static, so it is shared by every DeviceComparison instance.
    */
   private static boolean _isComparing;
   private static String _compareOperation;

   public DeviceComparison(String operation, Object oidObj, AgentProperties properties1, AgentProperties properties2) {
      super();
      this._isClosed = false;
      // Each header is the localized word for value followed by that agent's toString, in
      // parentheses.
      String[] columnNames = new String[]{MibBrowserUtil.getString("Value") + " ( " + properties1.toString() + " )", MibBrowserUtil.getString("Value") + " ( " + properties2.toString() + " )"};
      this._compareResultTableModel.setColumnNames(columnNames);
      this._compareResultTable = new ForegroundColorTable(this._compareResultTableModel);
      this._operation = operation;
      this._oidObj = oidObj;
      this._ap1 = properties1;
      this._ap2 = properties2;
      this._names1 = new Vector();
      this._names2 = new Vector();
      this._values1 = new Vector();
      this._values2 = new Vector();
      this._resultNames = new Vector();
      this._resultValues1 = new Vector();
      this._resultValues2 = new Vector();
   }

   public static boolean isComparing() {
      return _isComparing;
   }

   public static String getCompareOperation() {
      return _compareOperation;
   }

   public static void setComparing(boolean comparing) {
      _isComparing = comparing;
      // Only a true argument sets the operation text; false leaves the previous text in place.
      if (comparing) {
         _compareOperation = "compare devices";
      }

   }

   public void run() {
      Timer timer = null;

      try {
         ClosablePanel panel = new ClosablePanel(this);
         panel.setLayout(new BorderLayout());
         panel.add(new JScrollPane(this._compareResultTable), "Center");
         JPanel buttonPanel = new JPanel();
         panel.add(buttonPanel, "South");
         JButton saveButton = new JButton("Save as CSV File");
         buttonPanel.add(saveButton);
         saveButton.addActionListener(new WriteCsvListener(this));
         CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
         tabbedPane.addTab("Device Comparison", panel, panel.getCloseListener());
         tabbedPane.setSelectedComponent(panel);
         _compareOperation = this._operation;
         // Fires every 200 ms to animate progress; both finally paths stop it.
         timer = new Timer(200, new ComparingAnimationListener(this._operation));
         timer.start();
         // Both calls assign _oid from the same _oidObj, so the two requests always use one OID.
         this._session1 = this.getSnmpSession(this._ap1);
         this._session2 = this.getSnmpSession(this._ap2);
         // A session is null only when the SnmpSession constructor threw. The return still runs
         // the outer finally, which stops the timer.
         if (this._session1 == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent one."), MibBrowserUtil.getString("Error"), 0);
            this.resumeState();
            return;
         }

         if (this._session2 == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent two."), MibBrowserUtil.getString("Error"), 0);
            this.resumeState();
            return;
         }

         try {
            // An operation matching none of the four leaves all vectors empty, which leads to the
            // no-data dialog.
            if (this._operation.equals(SnmpOperations.GET)) {
               addItem(this._names1, this._values1, this._session1.snmpGetRequest(this._oid));
               addItem(this._names2, this._values2, this._session2.snmpGetRequest(this._oid));
            } else if (this._operation.equals(SnmpOperations.GETNEXT)) {
               addItem(this._names1, this._values1, this._session1.snmpGetNextRequest(this._oid));
               addItem(this._names2, this._values2, this._session2.snmpGetNextRequest(this._oid));
            } else if (this._operation.equals(SnmpOperations.GETSUBTREE)) {
               this._session1.snmpGetSubtree(this._oid, new VarBindCollector(this._names1, this._values1));
               this._session2.snmpGetSubtree(this._oid, new VarBindCollectorAlt(this._names2, this._values2));
            } else if (this._operation.equals(SnmpOperations.WALK)) {
               this._session1.snmpWalk(this._oid, new VarBindCollector(this._names1, this._values1));
               this._session2.snmpWalk(this._oid, new VarBindCollectorAlt(this._names2, this._values2));
            }

            // The dialog appears only when both agents returned nothing. If one side is empty,
            // every row is still shown in blue, with N/A on that side.
            if (this._names1.isEmpty() && this._names2.isEmpty()) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.NO_DATA_AVAILABLE);
               // Returning here still closes the sessions in the inner finally and stops the timer
               // in the outer one.
               return;
            }

            this.arrangeResult(this._names1, this._names2, this._values1, this._values2);
         } catch (SnmpException e) {
            // Any SnmpException is reported as a timeout. No dialog appears once the tab has been
            // closed.
            if (!this._isClosed) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP request timed out", "Error", 0);
            }
         } catch (Exception e) {
            if (!this._isClosed) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error", 0);
               Logger2.error(e);
            }
         } finally {
            if (this._session1 != null) {
               // A session already closed by stopAction reports "Stopped" and is not closed a
               // second time.
               if (!this._session1.getStateString().equals("Stopped")) {
                  this._session1.close();
               }
            }

            if (this._session2 != null) {
               if (!this._session2.getStateString().equals("Stopped")) {
                  this._session2.close();
               }
            }

            this.resumeState();
         }

         this._compareResultTable.setCursor(new Cursor(3));
         if (!this._isClosed) {
            // After an exception the result vectors may be empty or partly filled, and whatever
            // they hold is still added.
            this._compareResultTableModel.addRow(this._resultNames, this._resultValues1, this._resultValues2);
            // Queued on the Swing event thread, because run executes on this worker thread.
            SwingUtilities.invokeLater(new SelectLastRowTask(this));
         } else {
            // On a closed tab the colors set by arrangeResult are cleared and only a status
            // message is shown.
            this._compareResultTable.removeRowForegroundColor();
            MainFrame.setStatusMessage(MibBrowserUtil.getString("Pause comparing Devices."));
         }

         this._compareResultTable.setCursor(new Cursor(0));
      } finally {
         if (timer != null) {
            timer.stop();
         }

         // resumeState can run up to three times in one pass; each call just resets the same
         // static fields.
         this.resumeState();
      }

   }

   final void writeCSV() {
      try {
         if (this._compareResultTableModel == null) {
            return;
         }

         String path;
         // On macOS the native save dialog is used; a null file name means the user cancelled.
         if (MainFrame.IS_MAC) {
            FileDialog dialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            dialog.setVisible(true);
            String file = dialog.getFile();
            if (file == null) {
               return;
            }

            path = dialog.getDirectory() + file;
         } else {
            JFileChooser chooser = FileChooserFactory.createJFileChooser();
            // 0 is JFileChooser.APPROVE_OPTION, so any other result, such as cancel, aborts the
            // export.
            if (chooser.showSaveDialog(null) != 0) {
               return;
            }

            try {
               path = chooser.getSelectedFile().getAbsolutePath();
            } catch (Exception e) {
               JOptionPane.showMessageDialog(null, e);
               return;
            }
         }

         FileWriter fileWriter = new FileWriter(path);
         CSVWriter csvWriter = new CSVWriter(fileWriter);
         int columnCount = this._compareResultTableModel.getColumnCount();
         // One array is reused for every row; writeNext writes it out before the next row
         // overwrites it.
         String[] line = new String[columnCount];

         for(int column = 0; column < columnCount; ++column) {
            line[column] = this._compareResultTableModel.getColumnName(column);
         }

         csvWriter.writeNext(line);
         int rowCount = this._compareResultTableModel.getRowCount();

         for(int row = 0; row < rowCount; ++row) {
            for(int column = 0; column < columnCount; ++column) {
               // Each cell is written as its toString text.
               line[column] = this._compareResultTableModel.getValueAt(row, column).toString();
            }

            csvWriter.writeNext(line);
         }

         csvWriter.close();
      } catch (Exception e) {
         // Any failure while choosing or writing the file is only logged, and the export stops at
         // that point.
         Logger2.error(e);
      }

   }

   public void stopAction() {
      // Closing the sessions ends any request in progress, so run then reaches its finally blocks.
      this._isClosed = true;
      if (this._session1 != null) {
         this._session1.close();
      }

      if (this._session2 != null) {
         this._session2.close();
      }

   }

   private void resumeState() {
      _compareOperation = "";
      _isComparing = false;
      // resumeState is called on every exit path of run, so the static flags never stay set after
      // a comparison.
      CompareStartAction.setOK(false);
   }

   // Lines up the results of both agents by name; rows present on one side only
   // or with different values are shown in blue.
   private void arrangeResult(Vector names1, Vector names2, Vector values1, Vector values2) {
      // Colors are indexed from the rows already in the table plus addedRows, so new rows are
      // colored correctly.
      int rowCount = this._compareResultTable.getRowCount();
      int size = names1.size();
      int addedRows = 0;

      for(int index = 0; index < size; ++index) {
         boolean found = false;

         // names2 shrinks as entries are matched, so unmatched agent-two entries that sort before
         // a match are always at its front.
         for(int match = 0; match < names2.size(); ++match) {
            if (names1.get(index).toString().equals(names2.get(match).toString())) {
               // Each removal shifts the vector, so index 0 is always the next skipped entry.
               // Example: names1 [a,b] and names2 [x,a,b]. a matches at index 1, so x becomes a
               // blue row with N/A on the left, then a forms a row. names2 is now [b], and b
               // matches at index 0.
               for(int skipped = 0; skipped < match; ++skipped) {
                  this._resultNames.add(names2.get(0));
                  this._compareResultTable.setRowForegroundColor(rowCount + addedRows, Color.BLUE);
                  ++addedRows;
                  this._resultValues1.add("N/A");
                  this._resultValues2.add(values2.get(0));
                  names2.remove(0);
                  values2.remove(0);
               }

               found = true;
               this._resultNames.add(names1.get(index));
               // After the skipped entries are removed, index 0 holds the matched entry. Values
               // are compared as strings.
               if (!values1.get(index).toString().equals(values2.get(0).toString())) {
                  this._compareResultTable.setRowForegroundColor(rowCount + addedRows, Color.BLUE);
               }

               ++addedRows;
               this._resultValues1.add(values1.get(index));
               this._resultValues2.add(values2.get(0));
               names2.remove(0);
               values2.remove(0);
               break;
            }
         }

         // A name missing from agent two keeps names2 unchanged and gets N/A on the right.
         if (!found) {
            this._resultNames.add(names1.get(index));
            this._compareResultTable.setRowForegroundColor(rowCount + addedRows, Color.BLUE);
            ++addedRows;
            this._resultValues1.add(values1.get(index));
            this._resultValues2.add("N/A");
         }
      }

      if (names2.isEmpty()) {
         return;
      }

      // Anything left in names2 matched nothing in names1 and is appended with N/A on the left.
      for(int index = 0; index < names2.size(); ++index) {
         this._resultNames.add(names2.get(index));
         this._compareResultTable.setRowForegroundColor(rowCount + addedRows, Color.BLUE);
         ++addedRows;
         this._resultValues1.add("N/A");
         this._resultValues2.add(values2.get(index));
      }

   }

   public static void addItem(Vector names, Vector values, SnmpPdu pdu) {
      // On an error status or a v3 authentication failure, nothing from the PDU is added.
      if (!checkError(pdu)) {
         return;
      }

      for(int index = 0; index < pdu.getVarBindCount(); ++index) {
         addItem(names, values, pdu.getVarBind(index));
      }

   }

   public static void addItem(Vector names, Vector values, VarBind varBind) {
      String oid = varBind.getName().toString();
      // When the MIB cannot translate the OID, the numeric OID is used as the name.
      String name = MibFacade.translateOID(oid, false);
      if (name == null) {
         name = oid;
      }

      SnmpValue value = varBind.getValue();
      // A null value becomes an empty string before MibFacade translates it.
      String valueText = value == null ? "" : value.toString();
      valueText = MibFacade.translateValue(oid, valueText);
      // arrangeResult compares these objects through their toString.
      names.add(new com.fenbetix.app.mibbrowser.VarBind(name, value));
      values.add(valueText);
   }

   public static boolean checkError(SnmpPdu pdu) {
      if (pdu.getErrorStatus() > 0) {
         // The positive error status indexes ERR_STRINGS directly to get the message text.
         JOptionPane.showMessageDialog(MainFrame.getFrame(), SnmpErrors.ERR_STRINGS[pdu.getErrorStatus()], MibBrowserUtil.getString("Error"), 0);
         return false;
      }

      if (pdu.isSnmpV3AuthenticationFailed()) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMPv3 authentication failed"), MibBrowserUtil.getString("Error"), 0);
         return false;
      }

      return true;
   }

   private SnmpSession getSnmpSession(AgentProperties properties) {
      String ipAddress = properties.getIpAddress();
      String readCommunity = properties.getReadCommunity();
      // A blank or null community falls back to "public"; the write community follows the same
      // rule.
      if (readCommunity == null || readCommunity.trim().length() == 0) {
         readCommunity = "public";
      }

      String writeCommunity = properties.getWriteCommunity();
      if (writeCommunity == null || writeCommunity.trim().length() == 0) {
         writeCommunity = "public";
      }

      String oid = this._oidObj.toString();
      // A blank OID falls back to ".1.3".
      if (oid == null || oid.trim().length() == 0) {
         oid = ".1.3";
      }

      int version = properties.getRealVersion();
      SnmpSession session = null;

      try {
         session = new SnmpSession(ipAddress, properties.getPort(), readCommunity, writeCommunity, version);
         session.setRetries(MainFrame.getConfig().getSnmpRetries());
         // The configured timeout is in seconds and the session takes milliseconds, so 5 becomes
         // 5000.
         session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
         if (properties.isSnmpV3()) {
            String auth = properties.getAuth();
            if (auth.equals("MD5")) {
               auth = "HMAC-MD5";
            } else if (auth.equals("SHA256")) {
               auth = "SHA-256";
            } else if (auth.equals("SHA224")) {
               auth = "SHA-224";
            } else if (auth.equals("SHA384")) {
               auth = "SHA-384";
            } else if (auth.equals("SHA512")) {
               auth = "SHA-512";
            } else {
               // Any other auth value, including "SHA", maps to HMAC-SHA-1.
               auth = "HMAC-SHA-1";
            }

            session.setV3Params(properties.getUser(), auth, properties.getAuthPasswd(), properties.getPriv(), properties.getPrivPasswd());
         }
      } catch (Exception e) {
         // Exceptions are only logged. If the constructor threw, null is returned; if a later
         // setup step threw, the session is returned as far as it was configured.
         Logger2.error(e);
      }

      this._oid = oid;
      return session;
   }

   static {
      // Starts with no comparison running and an empty operation text.
      _isComparing = false;
      _compareOperation = "";
   }
}
