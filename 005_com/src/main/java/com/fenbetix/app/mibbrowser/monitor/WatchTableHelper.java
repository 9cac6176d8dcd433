/*
 * Builds and edits the watch table. For each monitor target it sends an SNMP get, get-next or
 * subtree request and turns every returned varbind into a WatchItem row. Each row gets a status
 * code from the threshold check, then goes into the model. populateModel clears the model, hands
 * each target to a pool of up to 20 threads and waits for the queued tasks, so rows from different
 * targets arrive in completion order and model.addItem is called from several threads. The removal
 * methods ask the user before deleting rows that belong to a Get Subtree watch. Status codes are 0
 * for condition met, 50 for not met or not evaluable, 51 for timeout or IO failure, 53 for other
 * errors, or the PDU's own error status.
 */
package com.fenbetix.app.mibbrowser.monitor;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionFactory;
import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.protocol.ReceiveException;
import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;

import javax.swing.JOptionPane;

public class WatchTableHelper implements Serializable {

  /**
   * A null model is ignored. Old rows are cleared first, and the caller blocks until every queued
   * target has been queried, which can take a while because each task makes a network request.
   */
  private static void populateModel(WatchItemTableModel model, MonitorTarget[] items) {
    if (model == null) {
      return;
    }
    model.clearData();

    PooledExecutor pool = new PooledExecutor(20);
    // Populate the model with the new watch items
    for (MonitorTarget item : items) {
      try {
        // If the submit is interrupted, the error is logged and that target gets no row, while the
        // loop goes on with the rest.
        pool.execute(new AddRowTask(model, item));
      } catch (InterruptedException e) {
        Logger2.error(e);
      }
    }

    // Stop accepting work but finish what is queued, then wait. Any failure while waiting is
    // swallowed, so the method may return while tasks are still adding rows.
    pool.shutdownAfterProcessingCurrentlyQueuedTasks();
    try {
      pool.awaitTerminationAfterShutdown();
    } catch (Exception ex) {
      // ignore this
    }
  }

  /**
   * The returned model is already filled, because populateModel waits for the requests. items must
   * be non-null.
   */
  public static WatchItemTableModel getNewSnmpTableModel(MonitorTarget[] items) {
    WatchItemTableModel model = new WatchItemTableModel();
    populateModel(model, items);
    return model;
  }

  /**
   * Unlike removeRow, this removes by ID with no confirmation.
   */
  public static void removeRowByID(
      WatchItemTableModel model,
      int number) {
    if (model == null) {
      return;
    }
    model.removeRowByID(number);
  }

  /**
   * Entries in indexes are row positions. Each Get Subtree row triggers a yes/no question, and any
   * "No" cancels the whole removal and returns null. A null model also returns null, so callers
   * cannot tell the two cases apart. Otherwise the result of model.removeMultiRow is returned.
   */
  public static int[] removeMultiRow(WatchItemTableModel model, int[] indexes) {
    if (model == null) {
      return null;
    }
    String t = null;
    for (int i = 0; i < indexes.length; i++) {
      // Indexes are positions in the shown list.
      WatchItem t1 = model.getRowObject(indexes[i]);
      if ("Get Subtree".equalsIgnoreCase(t1.getOperation())) {
        String msg;
        // Ask only once per subtree parent
        if (t == null || !t.equals(t1.getParentOID())) {
          msg = "This node (" + t1.getParentOID()
              + ") is part of Get-Subtree watch. "
              + "Do you really want to remove all other related Get-Subtree nodes?";
        } else {
          continue;
        }
        if (JOptionPane.showConfirmDialog(WatchPanel.getInstance(), msg, MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          return null;
        }
        t = t1.getParentOID();
      }

    }
    return model.removeMultiRow(indexes);
  }

  /**
   * Returns -1 when the model is null or the user declines the Get Subtree prompt. Otherwise it
   * returns whatever model.removeRow returns.
   */
  public static int removeRow(
      WatchItemTableModel model,
      int index) {
    WatchItem t = null;
    if (model == null) {
      return -1;
    }
    t = model.getRowObject(index);
    boolean removeAllChildren = "Get Subtree".equalsIgnoreCase(t.getOperation());
    if (removeAllChildren) {
      int returnCode = JOptionPane.showConfirmDialog(WatchPanel.getInstance(),
          "This node is part of a Get-Subtree operation. "
              + "Do you really want to remove all the related subtree nodes?",
          MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
      if (returnCode != JOptionPane.YES_OPTION) {
        return -1;
      }
    }
    return model.removeRow(index);
  }

  /**
   * The row's OID is the varbind name, while parentOID is always the target's OID. Subtree rows
   * therefore each carry their own OID but share a parent that removeMultiRow groups by. All rows
   * from one request share queryTime and errorStatus.
   */
  private static
  WatchItem createWatchItem(
      MonitorTarget target,
      String watchedOID,
      String dataType,
      String value,
      String rawValue,
      long queryTime, int errorStatus) {
    WatchItem item = new WatchItem();
    item.setRawValue(rawValue);
    item.setParentOID(target.getOid());
    item.setID(target.getID());
    item.setOID(watchedOID);
    item.setAgentIP(target.getAgentProperties().getIpAddress());
    item.setName(target.getName());
    item.setThreshold(target.getThreshold());
    item.setCondition(target.getCondition());
    item.setAgentPort(target.getAgentProperties().getPort());
    item.setQueryTime(queryTime);
    item.setActions(target.getActions());
    Logger2.info("Name:" + target.getName() + "; DataType:" + dataType
        + "; Threshold:" + target.getThreshold() + "; raw:" + rawValue
        + "; condition:" + target.getCondition());

    // addRow passes a null dataType only for its fallback row. That row gets status 50 and no data
    // type, whatever the threshold.
    if (dataType != null) {
      byte status = computeStatus(
          target.getThreshold(), target.getCondition(), rawValue);

      item.setValueStatusCode(status);
      item.setValue(value);
      item.setDataType(dataType);
    } else {
      item.setValueStatusCode((byte) 50);
      item.setValue(value);
    }

    item.setOperation(
        SnmpWatchConverter.convertOperationToString(target.getOperation()));

    // A request error overrides the computed status
    if (errorStatus != 0) {
      // The byte cast carries addRow's codes 51 and 53 or the nonzero PDU error status.
      item.setValueStatusCode((byte) errorStatus);
    }

    return item;
  }

  /**
   * Returns true after a normal run, including when no session could be made or no varbinds came
   * back. Returns false only after a caught exception. In every path where no varbind was typed,
   * the finally block still adds one fallback row for the target.
   */
  public static boolean addRow(WatchItemTableModel model,
      MonitorTarget watchItem) {
    if (model == null) {
      return false;
    }
    SnmpSession snmp = null;

    Oid oid = null;
    SnmpPdu responsePDU = null;
    VarBind[] varbinds = null;
    String value = null;
    // Default raw value used by the fallback row when no varbind was read.
    String rawValue = "0";
    String dataType = null;
    // Taken once before the request, so every row from this target shows the same query time.
    long queryMilliTime = System.currentTimeMillis();
    int errorStatus = 0;

    try {
      AgentProperties agentProps = watchItem.getAgentProperties();
      snmp = SnmpSessionFactory.createSnmpSession(
          MainFrame.getConfig(), agentProps);

      if (snmp == null) {
        // The finally block still runs, adding a fallback row with a null value and status 50.
        return true;
      }
      snmp.setTimeout(5000);

      oid = MibRegistry.lookupOID(watchItem.getOid());

      // Operation codes are 1 for get, 2 for get-next and 3 for subtree. Any other code leaves
      // varbinds null, so only the fallback row is added.
      switch (watchItem.getOperation()) {
        case 1:
          responsePDU = snmp.snmpGetRequest(oid);
          varbinds = responsePDU.getVarBinds();
          break;
        case 2:
          responsePDU = snmp.snmpGetNextRequest(oid);
          varbinds = responsePDU.getVarBinds();
          break;
        case 3:
          varbinds = snmp.snmpGetSubtree(oid);
          break;
      }

      // A subtree request yields varbinds without a PDU, so its error status stays 0.
      if (responsePDU != null) {
        errorStatus = responsePDU.getErrorStatus();
      }

      if (varbinds == null || varbinds.length <= 0) {
        return true;
      }

      // Get and get-next normally give one varbind; a subtree gives one per node. Once any row is
      // typed, the fallback row is skipped, so a failure partway through keeps only the rows
      // already added.
      for (int i = 0; i < varbinds.length; i++) {
        rawValue = varbinds[i].getValue().toString();

        value = SnmpRequestThread.translateVarBindValue(varbinds[i], null);

        dataType = SnmpTypeUtil.getSnmpType(varbinds[i].getValue());
        model.addItem(createWatchItem(watchItem, varbinds[i].getName().toString(),
            dataType, value, rawValue, queryMilliTime, errorStatus));
      }

      return true;
    } catch (ReceiveException ex) {
      Logger2.warn("Timed out");
      MainFrame.setStatusMessage("Request timed out:" + oid);
      value = "timeout";
      errorStatus = 51;
    } catch (IOException ioe) {
      Logger2.error("watch, io error");
      MainFrame.setStatusMessage("IO exception occurred:" + oid);
      value = "IO exception occurred";
      errorStatus = 51;
    } catch (Exception ex) {
      Logger2.error(ex);
      MainFrame.setStatusMessage("Exception occurred:" + oid);
      value = "error occurred";
      errorStatus = 53;
    } finally {
      // Without a typed value, add a row for the watched OID itself
      if (dataType == null) {
        model.addItem(createWatchItem(watchItem, watchItem.getOid(),
            null, value, rawValue, queryMilliTime, errorStatus));
      }
      // The session is closed on every exit path, including the early returns.
      if (snmp != null) {
        snmp.close();
      }
    }
    return false;
  }

  /**
   * Returns 0 if the value meets the condition or no threshold is set,
   * 50 if it does not or cannot be evaluated.
   */
  private static byte computeStatus(String threshold, int condition,
      String value) {
    // A null or blank threshold means no condition is checked, so the value counts as met.
    if (threshold == null) {
      return 0;
    }
    if (threshold.trim().length() == 0) {
      return 0;
    }

    // With a threshold set, a missing or blank value cannot be judged and is marked as not met.
    if (value == null) {
      return 50;
    }
    if (value.trim().length() == 0) {
      return 50;
    }

    float thresholdFValue = 0;
    float valueFValue = 0;
    // Starting at 0 means any condition code outside 4 to 11 reports the value as met.
    int statusCode = 0;

    try {
      switch (condition) {
        case 4: // less than
          thresholdFValue = Float.parseFloat(threshold);
          valueFValue = Float.parseFloat(value);
          // For example, value 3 with threshold 5 gives -1 and so status 0, while value 5 gives 0
          // and so status 50.
          statusCode = valueFValue < thresholdFValue ? -1 : valueFValue == thresholdFValue ? 0 : 1;
          statusCode = statusCode < 0 ? 0 : 50;
          break;
        case 5: // equal
          thresholdFValue = Float.parseFloat(threshold);
          valueFValue = Float.parseFloat(value);
          statusCode = valueFValue > thresholdFValue ? 1 : valueFValue == thresholdFValue ? 0 : -1;
          statusCode = statusCode == 0 ? 0 : 50;
          break;
        case 6: // greater than
          thresholdFValue = Float.parseFloat(threshold);
          valueFValue = Float.parseFloat(value);
          statusCode = valueFValue > thresholdFValue ? 1 : valueFValue == thresholdFValue ? 0 : -1;
          statusCode = statusCode > 0 ? 0 : 50;
          break;
        case 7: // value contains threshold
          // This is a plain case-sensitive substring test on the raw text with no number parsing.
          // For example, "link up" with threshold "up" gives 0.
          statusCode = value.indexOf(threshold) > -1 ? 0 : 50;
          break;
        case 8: // value does not contain threshold
          statusCode = value.indexOf(threshold) < 0 ? 0 : 50;
          break;
        case 9: // between, threshold given as "low-high"
          // "10-20" gives bounds 10 and 20, and "20-10" is swapped to the same range. A negative
          // bound such as "-5-10" splits into "", "5", "10", and parsing "" fails, giving 50. A
          // threshold with no dash fails on the missing second part.
          String[] thresholdArray = threshold.split("-");
          float t1 = Float.parseFloat(thresholdArray[0]);
          float t2 = Float.parseFloat(thresholdArray[1]);
          float v = Float.parseFloat(value);
          int comp1 = t1 > t2 ? 1 : t1 == t2 ? 0 : -1;
          float tmpL = t1;
          float tmpR = t2;
          if (comp1 > 0) {
            tmpL = t2;
            tmpR = t1;
          }
          // Both bounds are inclusive: with 10-20, the value 20 is met (0) and 21 is not (50).
          boolean compareCode = v > tmpL ? true : v == tmpL ? true : false;
          if (compareCode) {
            compareCode = v < tmpR ? true : v == tmpR ? true : false;
          } else {
            compareCode = false;
          }
          statusCode = compareCode ? 1 : 0;
          statusCode = statusCode != 0 ? 0 : 50;
          break;
        case 10: // not between
          thresholdArray = threshold.split("-");
          t1 = Float.parseFloat(thresholdArray[0]);
          t2 = Float.parseFloat(thresholdArray[1]);
          v = Float.parseFloat(value);
          comp1 = t1 > t2 ? 1 : t1 == t2 ? 0 : -1;
          tmpL = t1;
          tmpR = t2;
          if (comp1 > 0) {
            tmpL = t2;
            tmpR = t1;
          }
          // Here the bounds are excluded: with 10-20, the value 20 is not met (50) and 9 is met
          // (0).
          compareCode = v > tmpR;
          if (!compareCode) {
            compareCode = v < tmpL;
          }
          statusCode = compareCode ? 1 : 0;
          statusCode = statusCode != 0 ? 0 : 50;
          break;
        case 11: // not equal
          thresholdFValue = Float.parseFloat(threshold);
          valueFValue = Float.parseFloat(value);
          statusCode = valueFValue > thresholdFValue ? 1 : valueFValue == thresholdFValue ? 0 : -1;
          statusCode = statusCode != 0 ? 0 : 50;
          break;
      }// end switch
    } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
      statusCode = 50;
    }
    return (byte) statusCode;
  }

}
