/*
 * Sends the same SNMP request to two agents on a background thread and builds the rows of a
 * side-by-side comparison. run opens one session per agent and issues the get, get-next,
 * get-subtree or walk chosen by the mode label. It collects each reply into a list of bindings
 * plus a parallel list of formatted values. mergeResults lines the two results up by binding text
 * and colours rows that differ, and run appends them to the table model. reset clears the shared
 * static flags when a run ends.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpErrorStatus;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.belvario.ColoredTable;

public class CompareWorker extends Thread
{
  ColoredTable table;
  private VarBindTableModel model;
  private boolean cancelled = false;
  private String mode;
  private String oid;
  private Object rootOid;
  private AgentProperties agentOne;
  private AgentProperties agentTwo;
  private SnmpSession sessionOne;
  private SnmpSession sessionTwo;
  /**
   * leftValues and rightValues hold VariableBinding entries, and leftNames and rightNames hold the
   * formatted value strings at the same indexes.
   */
  private Vector leftValues;
  private Vector rightValues;
  private Vector leftNames;
  private Vector rightNames;
  /**
   * These are the output lists, one element per table row: the binding, the first agent's value
   * and the second agent's value, with N/A for a side that lacks the binding.
   */
  private Vector mergedNames;
  private Vector mergedValues;
  private Vector mergedComparisons;
  private static boolean comparing = false;
  private static String activeOperation = "";

  public CompareWorker(VarBindTableModel model, ColoredTable table,
      String mode, Object rootOid, AgentProperties agentOne,
      AgentProperties agentTwo)
  {
    this.model = model;
    this.table = table;
    this.mode = mode;
    this.rootOid = rootOid;
    this.agentOne = agentOne;
    this.agentTwo = agentTwo;
    this.leftValues = new Vector();
    this.rightValues = new Vector();
    this.leftNames = new Vector();
    this.rightNames = new Vector();
    this.mergedNames = new Vector();
    this.mergedValues = new Vector();
    this.mergedComparisons = new Vector();
  }

  public static boolean isComparing()
  {
    return comparing;
  }

  public static String getActiveOperation()
  {
    return activeOperation;
  }

  public static void setComparing(boolean comparing)
  {
    CompareWorker.comparing = comparing;
    if (comparing)
      activeOperation = "compare devices";
  }

  public void run()
  {
    int I = MainFrame.controlFlag;
    Timer timer = null;
    try
    {
      CompareWorker.activeOperation = this.mode;
      // The timer animates the progress text every 200 ms and is stopped in the outer finally.
      timer = new Timer(200, new ProgressTextAnimator(this.mode));
      timer.start();
      // Both sessions are opened before either is checked. openSession also stores the root OID in
      // this.oid for the requests below, so it must run first.
      this.sessionOne = openSession(this.agentOne);
      this.sessionTwo = openSession(this.agentTwo);
      if (this.sessionOne == null)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            AppUtils.getMessage("Cannot connect to agent one."), AppUtils
                .getMessage("Error"), 0);
        reset();
        return;
      }
      if (this.sessionTwo == null)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
            AppUtils.getMessage("Cannot connect to agent two."), AppUtils
                .getMessage("Error"), 0);
        reset();
        return;
      }
      Cursor originalCursor = MibBrowserController.getResultCursor();
      MibBrowserController.setResultCursor(new Cursor(3));
      try
      {
        request:
        {
          // The labelled block runs the branch whose label matches the mode and then breaks out,
          // so the later branches are skipped.
          if (this.mode.equals(AgentStore.getLabel))
          {
            collectPdu(this.leftValues, this.leftNames, this.sessionOne
                .snmpGetRequest(this.oid));
            collectPdu(this.rightValues, this.rightNames,
                this.sessionTwo.snmpGetRequest(this.oid));
            if (I == 0)
              break request;
          }
          if (this.mode.equals(AgentStore.getNextLabel))
          {
            collectPdu(this.leftValues, this.leftNames, this.sessionOne
                .snmpGetNextRequest(this.oid));
            collectPdu(this.rightValues, this.rightNames,
                this.sessionTwo.snmpGetNextRequest(this.oid));
            if (I == 0)
              break request;
          }
          if (this.mode.equals(AgentStore.getSubtreeLabel))
          {
            this.sessionOne.getSubtree(this.oid, new SnmpResponseHandler(
                this.leftValues, this.leftNames));
            this.sessionTwo.snmpGetSubtree(this.oid, new SnmpResponseHandler2(
                this.rightValues, this.rightNames));
            if (I == 0)
              break request;
          }
          if (this.mode.equals(AgentStore.walkLabel))
          {
            this.sessionOne.walk(this.oid, new SnmpResponseHandler(
                this.leftValues, this.leftNames));
            this.sessionTwo.snmpWalk(this.oid, new SnmpResponseHandler2(
                this.rightValues, this.rightNames));
          }
        }
        // Returning here still runs the inner finally, which closes the sessions and restores the
        // cursor, but no rows are added.
        if ((this.leftValues.isEmpty())
            && (this.rightValues.isEmpty()))
        {
          JOptionPane.showMessageDialog(MainFrame.getFrame(),
              AppUtils.msgNoData);
          return;
        }
        mergeResults(this.leftValues, this.rightValues, this.leftNames,
            this.rightNames);
      }
      catch (TimeoutException ex)
      {
        // Once cancel has been called, errors are dropped without a dialog.
        if (!this.cancelled)
          JOptionPane.showMessageDialog(MainFrame.getFrame(),
              "SNMP request timed out", "Error", 0);
      }
      catch (Exception ex)
      {
        if (!this.cancelled)
        {
          JOptionPane.showMessageDialog(MainFrame.getFrame(),
              ex.toString(), "Error", 0);
          Logger.error(ex);
        }
      }
      finally
      {
        // A session is closed only when it is not already Stopped, because cancel may have closed
        // it.
        if ((this.sessionOne != null)
            && (!this.sessionOne.getState().equals("Stopped")))
          this.sessionOne.close();
        if ((this.sessionTwo != null)
            && (!this.sessionTwo.getState().equals("Stopped")))
          this.sessionTwo.close();
        reset();
        MibBrowserController.setResultCursor(originalCursor);
      }
      MibBrowserController.setResultCursor(new Cursor(3));
      if (!this.cancelled)
      {
        // Rows are appended after the existing ones, which matches the indexes that mergeResults
        // coloured. Selecting the last row is queued on the event thread.
        this.model.addRows(this.mergedNames, this.mergedValues,
            this.mergedComparisons);
        SwingUtilities.invokeLater(new SelectLastRowTask(this));
        if (I != 0)
        {
          this.table.clearRowColors();
          MainFrame.setStatusMessage(AppUtils
              .getMessage("Pause comparing Devices."));
        }
      }
      else
      {
        this.table.clearRowColors();
        MainFrame.setStatusMessage(AppUtils
            .getMessage("Pause comparing Devices."));
      }
      MibBrowserController.setResultCursor(originalCursor);
    }
    finally
    {
      if (timer != null)
        timer.stop();
      reset();
    }
  }

  /**
   * Marks the run cancelled, so later errors are not reported and no rows are added, and closes
   * whichever sessions are open.
   */
  public void cancel()
  {
    this.cancelled = true;
    if (this.sessionOne != null)
      this.sessionOne.close();
    if (this.sessionTwo != null)
      this.sessionTwo.close();
  }

  /**
   * The outer finally in run reaches this on every exit. Calling it twice only repeats the same
   * assignments.
   */
  private void reset()
  {
    CompareWorker.activeOperation = "";
    CompareWorker.comparing = false;
    CompareStartListener.setRunning(false);
  }

  /**
   * Walks the first agent's bindings and searches the remaining second-agent bindings for one with
   * the same text. A match emits any second-agent entries before it as right-only rows, then one
   * shared row, blue when the value strings differ. An unmatched left entry becomes a left-only
   * row, and second-agent leftovers are appended at the end. For left A, B and right X, A, B the
   * rows are X, A, B.
   */
  private void mergeResults(Vector leftValues, Vector rightValues,
      Vector leftNames, Vector rightNames)
  {
    int j = MainFrame.controlFlag;
    // A colour is set at rowCount + k, which is the index the new row will have once addRows
    // appends it after the current rows.
    int rowCount = this.table.getRowCount();
    int k = 0;
    int n = leftValues.size();
    for (int i = 0; i < n; i++)
    {
      int found = 0;
      for (int m = 0; m < rightValues.size(); m++)
      {
        if (!leftValues.get(i).toString().equals(rightValues.get(m)
            .toString()))
        {
          if (j != 0)
            break;
          continue;
        }
        // entries of the second agent that precede the match exist only there
        if (m != 0)
          for (int h = 0; h < m; h++)
          {
            this.mergedNames.add(rightValues.get(0));
            this.table.setRowColor2(rowCount + k, Color.BLUE);
            k++;
            this.mergedValues.add("N/A");
            this.mergedComparisons.add(rightNames.get(0));
            // Removing from the front means that after m removals the matched entry sits at index
            // 0, where the code below reads it.
            rightValues.remove(0);
            rightNames.remove(0);
            if (j != 0)
              break;
          }
        found = 1;
        this.mergedNames.add(leftValues.get(i));
        if (!leftNames.get(i).toString().equals(
            rightNames.get(0).toString()))
          this.table.setRowColor2(rowCount + k, Color.BLUE);
        k++;
        this.mergedValues.add(leftNames.get(i));
        this.mergedComparisons.add(rightNames.get(0));
        rightValues.remove(0);
        rightNames.remove(0);
        break;
      }
      if (found == 0)
      {
        this.mergedNames.add(leftValues.get(i));
        this.table.setRowColor2(rowCount + k, Color.BLUE);
        k++;
        this.mergedValues.add(leftNames.get(i));
        this.mergedComparisons.add("N/A");
      }
      if (j != 0)
      {
        break;
      }
    }
    if (!rightValues.isEmpty())
      for (int i = 0; i < rightValues.size(); i++)
      {
        this.mergedNames.add(rightValues.get(i));
        this.table.setRowColor2(rowCount + k, Color.BLUE);
        k++;
        this.mergedValues.add("N/A");
        this.mergedComparisons.add(rightNames.get(i));
        if (j != 0)
          break;
      }
  }

  public static void collectPdu(Vector values, Vector names,
      SnmpPdu pdu)
  {
    int j = MainFrame.controlFlag;
    if (!isPduValid(pdu))
      return;
    for (int i = 0; i < pdu.getVarBindCount(); i++)
    {
      collectVarBind(values, names, pdu.getVarBind(i));
      if (j != 0)
        return;
    }
  }

  public static void collectVarBind(Vector values, Vector names,
      SnmpVarBind varBind)
  {
    // The OID is shown by its MIB name when translateOID finds one and as the dotted string
    // otherwise. A null value becomes an empty string before formatValue runs.
    String oid = varBind.getName().toString();
    String oidAlias = MibUtil.translateOID(oid, false);
    if (oidAlias == null)
      oidAlias = oid;
    SnmpDataType value = varBind.getValue();
    String valueStr = null;
    if (value == null)
      valueStr = "";
    else
      valueStr = value.toString();
    valueStr = MibUtil.formatValue(oid, valueStr);
    // Both lists grow together, so the binding and its display string keep the same index.
    values.add(new VariableBinding(oidAlias, value));
    names.add(valueStr);
  }

  public static boolean isPduValid(SnmpPdu pdu)
  {
    // A positive error status is used directly as an index into SnmpErrorStatus.messages.
    if (pdu.getErrorStatus() > 0)
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
          SnmpErrorStatus.messages[pdu.getErrorStatus()], AppUtils
              .getMessage("Error"), 0);
      return false;
    }
    if (pdu.isSnmpV3AuthenticationFailed())
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
          AppUtils.getMessage("SNMPv3 authentication failed"),
          AppUtils.getMessage("Error"), 0);
      return false;
    }
    return true;
  }

  /**
   * Builds a session from the agent's settings, using public for a blank read or write community
   * and .1.3 for a blank root OID. Any setup exception is logged and the session built so far,
   * possibly null, is returned, and run reports null as a failed connection.
   */
  private SnmpSession openSession(AgentProperties agent)
  {
    String address = agent.getIpAddress();
    String readCommunity = agent.getReadCommunity();
    if ((readCommunity == null) || (readCommunity.trim().length() == 0))
      readCommunity = "public";
    String writeCommunity = agent.getWriteCommunity();
    if ((writeCommunity == null) || (writeCommunity.trim().length() == 0))
      writeCommunity = "public";
    String oid = this.rootOid.toString();
    if ((oid == null) || (oid.trim().length() == 0))
      oid = ".1.3";
    // Versions below 3 are lowered by one, so 1 becomes 0 and 2 becomes 1, while 3 is passed as
    // is.
    int version = agent.getVersion();
    if (version < 3)
      version--;
    SnmpSession session = null;
    try
    {
      session = new SnmpSession(address, agent.getPort(), readCommunity,
          writeCommunity, version);
      session.setRetries(MainFrame.getConfig().getSnmpRetries());
      session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
      if (agent.isSnmpV3())
      {
        String authProtocol = "HMAC-SHA-1";
        if (agent.getAuth().equals("MD5"))
        {
          authProtocol = "HMAC-MD5";
          if (MainFrame.controlFlag != 0)
            authProtocol = "HMAC-SHA-1";
        }
        session.setV3Params(agent.getUser(),
            authProtocol, agent.getAuthPasswd(), agent.getPriv(),
            agent.getPrivPasswd());
      }
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
    this.oid = oid;
    return session;
  }
}
