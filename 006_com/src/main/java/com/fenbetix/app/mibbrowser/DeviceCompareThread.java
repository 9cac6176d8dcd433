/*
 * Compares what two SNMP agents return for the same request. A background thread opens one session
 * per target and runs the same get, get-next, subtree or walk from one start OID on both. It
 * collects each agent's results into parallel OID and value lists, then merges them by OID into
 * three columns, colouring one-sided or differing rows blue. The merged rows go to the results
 * model, and the last row is selected on the Swing event thread. Static flags mark a running
 * comparison and are cleared on every exit, while stopAction may close the sessions from another
 * thread.
 */
package com.fenbetix.app.mibbrowser;

import com.ui.AppContext;
import com.fenbetix.protocol.SnmpTimeoutException;
import com.fenbetix.protocol.snmp.MibTranslator;
import com.fenbetix.protocol.snmp.PduRequest;
import com.fenbetix.protocol.snmp.SnmpErrors;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.protocol.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Each instance runs one comparison; as a Thread it can be started only once.
 */
public class DeviceCompareThread extends Thread {
   private AppContext table;

   private ScanResultsModel model;

   private SnmpSession sessionOne;

   private SnmpSession sessionTwo;

   /**
    * Set by stopAction, possibly from another thread; once true, run shows no error dialogs and
    * adds no rows.
    */
   private boolean stopped = false;

   private String operation;

   private String startOid;

   private SnmpTarget targetOne;

   private SnmpTarget targetTwo;

   /**
    * Raw per-agent results: each oids vector holds OidEntry objects, and the matching values
    * vector holds translated value text at the same index.
    */
   private Vector oneOids;

   private Vector twoOids;

   private Vector oneValues;

   private Vector twoValues;

   /**
    * Output of mergeResults: three parallel lists, with "N/A" in a value list where that agent
    * lacked the OID.
    */
   private Vector mergedOids;

   private Vector mergedOneValues;

   private Vector mergedTwoValues;

   /**
    * Source of the start OID; createSession reads its toString.
    */
   private Object oid;

   /**
    * Shared by all instances: run sets compareOperation to its own operation and reset clears
    * both.
    */
   private static boolean comparing = false;
   private static String compareOperation = "";

   public static boolean isComparing() {
      return comparing;
   }

   public static String getCompareOperation() {
      return compareOperation;
   }

   /**
    * Setting false leaves compareOperation as it was; only reset clears it.
    */
   public static void setComparing(boolean comparing) {
      DeviceCompareThread.comparing = comparing;
      if (comparing) {
         compareOperation = "compare devices";

      }
   }

   public DeviceCompareThread(ScanResultsModel model, AppContext table, String op, Object oid, SnmpTarget oneTarget, SnmpTarget twoTarget) {
      this.model = model;
      this.table = table;
      operation = op;
      this.oid = oid;
      targetOne = oneTarget;
      targetTwo = twoTarget;
      oneOids = new Vector();
      twoOids = new Vector();
      oneValues = new Vector();
      twoValues = new Vector();
      mergedOids = new Vector();
      mergedOneValues = new Vector();
      mergedTwoValues = new Vector();
   }

   public void run() {
      Timer timer = null;
      Cursor cursor = null;
      compareOperation = operation;
      try {
         // The Swing timer fires every 200 ms to animate the status text, and the outer finally
         // stops it on every exit, including the early returns below.
         timer = new Timer(200, new AnimatedStatusListener(operation));
         timer.start();
         // Both sessions are created before either is checked, and each call stores the same start
         // OID in startOid.
         sessionOne = createSession(targetOne);
         sessionTwo = createSession(targetTwo);
         if (sessionOne == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent one."), MibBrowserUtil.getString("Error"), 0);
            reset();
            return;
         }
         if (sessionTwo == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent two."), MibBrowserUtil.getString("Error"), 0);
            reset();
            return;
         }
         cursor = MibTreeController.getResultPaneCursor();
         // 3 is Cursor.WAIT_CURSOR; the previous cursor is saved first so the finally block can
         // restore it.
         MibTreeController.setResultPaneCursor(new Cursor(3));
         try {
            // This local holds the operation name and hides the oid field.
            String oid = operation;
            boolean isGet = oid.equals(SnmpOperations.GET);
            if (isGet) {
               PduRequest pdu = sessionOne.snmpGetRequest(startOid);
               addItem(oneOids, oneValues, pdu);
               pdu = sessionTwo.snmpGetRequest(startOid);

               addItem(twoOids, twoValues, pdu);
            } else if (oid.equals(SnmpOperations.GETNEXT)) {
               PduRequest pdu = sessionOne.snmpGetNextRequest(startOid);
               addItem(oneOids, oneValues, pdu);
               pdu = sessionTwo.snmpGetNextRequest(startOid);
               addItem(twoOids, twoValues, pdu);
            } else if (oid.equals(SnmpOperations.GETSUBTREE)) {
               TableWalkHandler onehandler = new TableWalkHandler(oneOids, oneValues);
               sessionOne.snmpGetSubtree(startOid, onehandler);
               WalkResponseHandler twohandler = new WalkResponseHandler(twoOids, twoValues);
               sessionTwo.snmpGetSubtree(startOid, twohandler);
            } else if (oid.equals(SnmpOperations.WALK)) {
               TableWalkHandler onehandler = new TableWalkHandler(oneOids, oneValues);
               sessionOne.snmpWalk(startOid, onehandler);
               WalkResponseHandler twohandler = new WalkResponseHandler(twoOids, twoValues);
               sessionTwo.snmpWalk(startOid, twohandler);
            }
            // Returning here still runs both finally blocks, so sessions are closed and state is
            // reset, but nothing is added to the model.
            if (oneOids.isEmpty() && twoOids.isEmpty()) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.NO_DATA_AVAILABLE);
               return;

            }
            mergeResults(oneOids, twoOids, oneValues, twoValues);
         } catch (SnmpTimeoutException ex) {
            if (!stopped) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP request timed out", "Error", 0);
            }
         } catch (Exception ex1) {
            if (!stopped) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), ex1.toString(), "Error", 0);
               Logger2.error(ex1);
            }
         } finally {
            // A session already in the "Stopped" state is skipped rather than closed again.
            if (sessionOne != null && !sessionOne.getStateString().equals("Stopped")) {
               sessionOne.close();
            }
            if (sessionTwo != null && !sessionTwo.getStateString().equals("Stopped")) {
               sessionTwo.close();
            }
            reset();
            MibTreeController.setResultPaneCursor(cursor);
         }
         // Reached after the merge or after a caught error, since the catch blocks do not return;
         // the wait cursor covers adding the rows and is restored below.
         MibTreeController.setResultPaneCursor(new Cursor(3));
         if (!stopped) {
            // The merged lists go to the model in one call, and selecting the last row is queued
            // on the event thread.
            model.addRow(mergedOids, mergedOneValues, mergedTwoValues);
            SwingUtilities.invokeLater(new SelectLastRowTask(this));
         } else {
            table.removeRowForegroundColor();
            MainFrame.setStatusMessage(MibBrowserUtil.getString("Pause comparing Devices."));
         }
         MibTreeController.setResultPaneCursor(cursor);
         return;
      } finally {
         if (timer != null) {
            timer.stop();
         }
         reset();
      }
   }

   /**
    *
    * This method is only to stop SNMP session, not stop thread.
    *
    */
   public void stopAction() {
      // The flag is set before the sessions close, so any exception run catches after this point
      // shows no dialog.
      stopped = true;

      if (sessionOne != null) {
         sessionOne.close();
      }
      if (sessionTwo != null) {
         sessionTwo.close();
      }
   }

   private void reset() {
      // Repeating it is harmless; run calls it on each early return and from both finally blocks.
      compareOperation = "";
      comparing = false;
      DeviceCompareAction.setOK(false);
   }

   /*
    * Lines up the results of both agents by OID. Entries found on only one agent,
    * or whose values differ, are marked blue; a missing side shows "N/A".
    */
   private void mergeResults(Vector oneOid, Vector twoOid, Vector oneDisplay, Vector twoDisplay) {
      // row is the table's row count before this merge, so row + rowIndex is the position of the
      // current merged entry after those rows, where its colour is set.
      int row = table.getRowCount();
      int rowIndex = 0;
      // Example: one = [a, b, d], two = [b, c, d] gives a | N/A, then b paired, then c as
      // two-only, then d paired. Shared OIDs must come in the same relative order from both
      // agents, or a shared OID becomes two one-sided rows. List two is consumed from the front as
      // it goes.
      for (int oneIndex = 0; oneIndex < oneOid.size(); oneIndex++) {
         boolean existing = false;
         int index2 = 0;
         // Entries are matched by their toString, and the search restarts at the front of list two
         // for every entry of list one.
         for (int twoIndex = 0; twoIndex < twoOid.size(); twoIndex++) {
            String str1 = oneOid.get(oneIndex).toString();
            String str2 = twoOid.get(twoIndex).toString();
            existing = str1.equals(str2);
            if (existing) {
               index2 = twoIndex;
               break;
            }
         }
         if (!existing) {
            mergedOids.add(oneOid.get(oneIndex));
            table.setRowForegroundColor(row + rowIndex, Color.BLUE);
            rowIndex++;
            mergedOneValues.add(oneDisplay.get(oneIndex));
            mergedTwoValues.add("N/A");
         } else {
            boolean equal = true;
            // entries of agent two that come before the match exist only on agent two
            for (int moved = 0; moved < index2; moved++) {
               // The index is always 0 because each pass removes the front entry; after index2
               // passes the match itself is at the front.
               mergedOids.add(twoOid.get(0));
               table.setRowForegroundColor(row + rowIndex, Color.BLUE);
               rowIndex++;
               mergedOneValues.add("N/A");
               mergedTwoValues.add(twoDisplay.get(0));
               twoOid.remove(0);
               twoDisplay.remove(0);
            }
            mergedOids.add(oneOid.get(oneIndex));

            // Values are compared as text; equal values leave the row in its default colour.
            equal = oneDisplay.get(oneIndex).toString().equals(twoDisplay.get(0).toString());

            if (!equal) {
               table.setRowForegroundColor(row + rowIndex, Color.BLUE);
            }
            rowIndex++;
            mergedOneValues.add(oneDisplay.get(oneIndex));
            mergedTwoValues.add(twoDisplay.get(0));
            twoOid.remove(0);
            twoDisplay.remove(0);
         }
      }
      // Anything still in list two matched no OID of list one.
      if (!twoOid.isEmpty()) {
         for (int i = 0; i < twoOid.size(); i++) {
            mergedOids.add(twoOid.get(i));
            table.setRowForegroundColor(row + rowIndex, Color.BLUE);
            rowIndex++;
            mergedOneValues.add("N/A");
            mergedTwoValues.add(twoDisplay.get(i));
         }
      }
   }

   public static void addItem(Vector oidList, Vector valueList, PduRequest pdu) {
      // On an error status or a failed SNMPv3 authentication nothing is added, and checkError has
      // already shown a dialog.
      if (!checkError(pdu)) {
         return;

      }
      for (int i = 0; i < pdu.getVarBindCount(); i++) {
         addItem(oidList, valueList, pdu.getVarBind(i));
      }
   }

   public static void addItem(Vector oidList, Vector valueList, VarBind vb) {
      String oid = vb.getName().toString();
      // The OID is shown by its MIB name when translation yields one, otherwise as the numeric
      // string.
      String oidName = MibTranslator.translateOID(oid, false);
      if (oidName == null) {
         oidName = oid;
      }
      SnmpValue value = vb.getValue();
      // A null value becomes empty text before translation, while the OidEntry still receives the
      // raw value.
      String valueText = value == null ? "" : value.toString();
      valueText = MibTranslator.translateValue(oid, valueText);
      OidEntry et = new OidEntry(oidName,value);
      oidList.add(et);
      // Both lists grow together, which keeps an OID and its value at the same index.
      valueList.add(valueText);
   }

   public static boolean checkError(PduRequest pdu) {
      // The error status indexes SnmpErrors.ERR_STRINGS directly for the message, and it is
      // checked before SNMPv3 authentication.
      if (pdu.getErrorStatus() > 0) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(), SnmpErrors.ERR_STRINGS[pdu.getErrorStatus()], 
            MibBrowserUtil.getString("Error"), 0);
         return false;
      }
      if (pdu.isSnmpV3AuthenticationFailed()) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMPv3 authentication failed"), 
            MibBrowserUtil.getString("Error"), 0);
         return false;
      }
      return true;
   }

   private SnmpSession createSession(SnmpTarget target) {
      String ip = target.getIpAddress();
      String community = target.getReadCommunity();
      // Missing or blank communities default to "public".
      if (community == null || community.trim().length() == 0) {
         community = "public";
      }
      String wcommunity = target.getWriteCommunity();
      if (wcommunity == null || wcommunity.trim().length() == 0) {
         wcommunity = "public";
      }
      String soid = oid.toString();
      // An empty start OID falls back to .1.3.
      if (soid == null || soid.trim().length() == 0) {
         soid = ".1.3";
      }
      int version = target.getVersion();
      // Versions below 3 are lowered by one, e.g. 1 becomes 0 and 2 becomes 1, while 3 is passed
      // unchanged.
      if (version < 3) {
         --version;
      }
      SnmpSession session = null;
      try {
         session = new SnmpSession(ip, target.getPort(), community, wcommunity, version);

         session.setRetries(MainFrame.getConfig().getSnmpRetries());
         // The configured timeout is multiplied by 1000, e.g. 5 becomes 5000.
         session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
         if (target.isSnmpV3()) {
         }
      } catch (Exception e) {
         // On failure the error is logged and null is returned, which run reports as a connection
         // error for that agent.
         Logger2.error(e);
      }
      // Set even when creation failed; run reads it only after both sessions exist.
      startOid = soid;
      return session;
   }

   /**
    * Gives code that holds a thread instance access to its private table.
    */
   static AppContext getTable(DeviceCompareThread thread) {
      return thread.table;
   }
}
