/*
 * Fills and edits the watch table model from SNMP queries. getNewSnmpTableModel gives each watch
 * item to a pool of AddRowTask workers, each calling addRow. addRow opens a session to the item's
 * agent and runs a get, get-next or subtree request. It turns each returned binding into a row
 * through createWatchItem, which rates the raw value against the item's threshold and condition
 * with computeStatusCode. The removal helpers delegate to the model, but first ask for
 * confirmation on Get Subtree rows. The class keeps no state; everything lives in the model passed
 * in.
 */
package com.fenbetix.app.mibbrowser.monitor;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpActionRunner;
import com.fenbetix.app.mibbrowser.SnmpSessionFactory;
import com.fenbetix.net.RequestTimeoutException;
import com.fenbetix.snmp.OidUtil;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;

import javax.swing.JOptionPane;

public class WatchTableOps implements Serializable
{
    /**
     * Clears the model, then runs one AddRowTask per item on a PooledExecutor with a maximum pool
     * size of 20, so several agents are queried at once. Rows are appended as each task finishes,
     * so their order can differ from watchNodes. A null model returns before anything is cleared.
     */
    private static void addRowsConcurrently(WatchItemTableModel watchTableModel, WatchItem[] watchNodes)
    {
        boolean inGuard = MonitorManager.guard;

        if (!inGuard)
        {
            if (watchTableModel == null)
            {
                return;
            }
        }

        watchTableModel.clearData();
        int index = 0;
        PooledExecutor pool = new PooledExecutor(20);

        while (index < watchNodes.length)
        {
            WatchItem currentItem = watchNodes[index];

            try {
                pool.execute(new AddRowTask(watchTableModel, currentItem));
                if (inGuard)
                    return;
            } catch (InterruptedException ie) {
                // The interruption is logged and the loop moves on to the next item.
                Logger2.error(ie);
            }

            index++;

            if (inGuard)
                break;
        }

        // Shutting down after queued tasks and awaiting termination makes this method block until
        // the submitted tasks are done; any failure while waiting is swallowed.
        pool.shutdownAfterProcessingCurrentlyQueuedTasks();
        try
        {
            pool.awaitTerminationAfterShutdown();
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    public static WatchItemTableModel getNewSnmpTableModel(WatchItem[] watchNodes)
    {
        // Fills the fresh model before returning it; an empty watchNodes array yields an empty
        // model.
        WatchItemTableModel result = new WatchItemTableModel();
        addRowsConcurrently(result, watchNodes);
        return result;
    }

    public static void removeRowByID(WatchItemTableModel watchTableModel, int rowID)
    {
        boolean inGuard = MonitorManager.guard;

        if (!inGuard)
        {
            if (watchTableModel == null)
            {
                return;
            }
        }
        // A null model makes this a silent no-op; the lookup by ID is left to the model.
        watchTableModel.removeRowByID(rowID);
    }

    public static int[] removeMultiRow(WatchItemTableModel watchTableModel, int[] rowIndexes)
    {
        // Asks once per run of consecutive selected Get Subtree rows sharing a parent OID, because
        // confirmedParent remembers only the last confirmed parent. Parents ordered A, A, B, A
        // therefore produce three dialogs. Any answer but yes returns null with nothing removed.
        if (watchTableModel == null)
        {
            return null;
        }
        String confirmedParent = null;
        for (int i = 0; i < rowIndexes.length; i++)
        {
            WatchItemResult item = (WatchItemResult) watchTableModel.getWatchItemList().get(rowIndexes[i]);
            if ("Get Subtree".equalsIgnoreCase(item.getOperation()))
            {
                if (confirmedParent == null || !confirmedParent.equals(item.getParentOID()))
                {
                    String msg = "This node (" + item.getParentOID() + ") is part of Get-Subtree watch. Do you really want to remove all other related Get-Subtree nodes?";
                    int choice = JOptionPane.showConfirmDialog(MonitorManager.getInstance(), msg, MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
                    if (choice == JOptionPane.YES_OPTION)
                        confirmedParent = item.getParentOID();
                    else
                        return null;
                }
            }
        }
        return watchTableModel.removeMultiRow(rowIndexes);
    }

    public static int removeRow(WatchItemTableModel watchTableModel, int rowIndex)
    {
        // Returns -1 for a null model or a declined Get Subtree removal; otherwise returns the
        // model's removeRow result. The operation text is compared ignoring case.
        boolean inGuard = MonitorManager.guard;
        Object watchItem = watchTableModel;
        if (!inGuard)
        {
            if (watchItem == null)
                return -1;
            watchItem = watchTableModel.getWatchItemList().get(rowIndex);
        }

        int opType = 0;
        WatchItemResult watchItemResult = (WatchItemResult) watchItem;

        // opType is 1 for a Get Subtree row and 0 otherwise, then is reused for the dialog's
        // answer.
        opType = (!"Get Subtree".equalsIgnoreCase(watchItemResult.getOperation())) ? 0 : 1;

        if (!inGuard)
        {
            if (opType != 0)
            {
                String question = "This node is part of a Get-Subtree operation. Do you really want to remove all the related subtree nodes?";
                String confirmTitle = MibBrowserUtil.getString("Confirmation");
                opType = JOptionPane.showConfirmDialog(MonitorManager.getInstance(), question, confirmTitle, JOptionPane.YES_NO_OPTION);
                if (inGuard)
                    return opType;
                if (opType != JOptionPane.YES_OPTION)
                    return -1;
            }
            return watchTableModel.removeRow(rowIndex);
        }
        return opType;
    }

    private static WatchItemResult createWatchItem(WatchItem baseItem, String retrievedOID, String dataType, String displayValue, String rawValue, long queryTime, int statusCode)
    {
        // Copies ID, name, threshold, condition, actions and agent address and port from the
        // watched item. The returned OID is stored beside the watched OID, which becomes the
        // parent. A non-null dataType means a value was read, so the status is computed from the
        // raw value. A null dataType marks a placeholder row, which gets status 50 and no data
        // type.
        boolean inGuard = MonitorManager.guard;

        WatchItemResult result = new WatchItemResult();
        result.setRawValue(rawValue);
        result.setParentOID(baseItem.getOid());
        result.setID(baseItem.getID());
        result.setOID(retrievedOID);
        result.setAgentIP(baseItem.getAgentProperties().getIpAddress());
        result.setName(baseItem.getName());
        result.setThreshold(baseItem.getThreshold());
        result.setCondition(baseItem.getCondition());
        result.setAgentPort(baseItem.getAgentProperties().getPort());
        result.setQueryTime(queryTime);
        result.setActions(baseItem.getActions());

        if (!inGuard)
        {
            if (dataType != null)
            {
                result.setValueStatusCode(computeStatusCode(baseItem.getThreshold(), baseItem.getCondition(), rawValue));
                result.setValue(displayValue);
                result.setDataType(dataType);
            }
            else
            {
                result.setValueStatusCode((byte) 50);
                result.setValue(displayValue);
            }
        }
        else
        {
            result.setValue(displayValue);
        }

        if (!inGuard)
        {
            int operation = baseItem.getOperation();
            String opStr = com.fenbetix.app.mibbrowser.monitor.MonitorValueConverter.convertOperationToString(operation);
            result.setOperation(opStr);

            // A non-zero statusCode from addRow overrides the computed status. An error status of
            // 2 stores 2 even when the threshold check gave 0, and a timeout placeholder ends with
            // 51 rather than 50.
            if (statusCode != 0)
            {
                result.setValueStatusCode((byte) statusCode);
            }
        }

        return result;
    }

    public static boolean addRow(WatchItemTableModel watchTableModel, WatchItem watchNode)
    {
        // Returns true when the request path completes and false after any exception. A null model
        // returns false without touching anything.
        if (watchTableModel == null)
        {
            return false;
        }

        SnmpSession agentSession = null;
        Oid oidObj = null;
        VarBind[] varBinds = null;
        SnmpPdu pdu;

        String lastDisplayValue = null;
        // A placeholder row stores "0" as its raw value unless a binding was read.
        String lastValueStr = "0";
        String dataTypeForItem = null;
        // One timestamp, taken before the request, is shared by every row this call adds,
        // placeholders included.
        long queryTimestamp = System.currentTimeMillis();
        int errorStatus = 0;

        try
        {
            AgentProperties ap = watchNode.getAgentProperties();
            SnmpPdu pduResponse = null;
            agentSession = SnmpSessionFactory.createSnmpSession(MainFrame.getConfig(), ap);

            // A null session sends nothing and returns true with only the placeholder row.
            if (agentSession != null)
            {
                int timeoutMs = 5000;
                agentSession.setTimeout(timeoutMs);

                String watchedOid = watchNode.getOid();
                oidObj = OidUtil.lookupOID(watchedOid);
                int op = watchNode.getOperation();

                // Codes 1, 2 and 3 select get, get-next and subtree. Any other code sends nothing
                // and leaves only a placeholder. Only get and get-next keep a response PDU, so
                // subtree rows never carry an error status.
                switch (op)
                {
                    case 1:
                        pdu = agentSession.snmpGetRequest(oidObj);
                        pduResponse = pdu;
                        varBinds = pdu.getVarBinds();
                        break;

                    case 2:
                        pdu = agentSession.snmpGetNextRequest(oidObj);
                        pduResponse = pdu;
                        varBinds = pdu.getVarBinds();
                        break;

                    case 3:
                        varBinds = agentSession.snmpGetSubtree(oidObj);
                        break;
                }
            }

            if (pduResponse != null)
            {
                errorStatus = pduResponse.getErrorStatus();
            }

            if (varBinds != null && varBinds.length > 0)
            {
                // Each binding becomes its own row, so a subtree walk adds several rows under one
                // parent. dataTypeForItem keeps the last binding's type, and it being non-null
                // suppresses the placeholder in finally.
                for (int i = 0; i < varBinds.length; i++)
                {
                    lastValueStr = varBinds[i].getValue().toString();
                    lastDisplayValue = SnmpActionRunner.translateVarBindValue(varBinds[i], null);
                    dataTypeForItem = SnmpTypeUtil.getSnmpType(varBinds[i].getValue());
                    WatchItemResult wir = createWatchItem(watchNode, varBinds[i].getName().toString(), dataTypeForItem, lastDisplayValue, lastValueStr, queryTimestamp, errorStatus);
                    watchTableModel.addItem(wir);
                }
            }
            return true;
        }
        catch (RequestTimeoutException e)
        {
            // Each catch records a display text and code for the placeholder: a timeout gives
            // "timeout" and 51, an IOException 52, and any other exception 53. oidObj shows as
            // null if the failure came before the OID lookup.
            Logger2.warn("Timed out");
            MainFrame.setStatusMessage("Request timed out:" + oidObj);
            lastDisplayValue = "timeout";
            errorStatus = 51;
            return false;
        }
        catch (IOException e)
        {
            Logger2.error("watch, io error");
            MainFrame.setStatusMessage("IO exception occurred:" + oidObj);
            lastDisplayValue = "IO exception occurred";
            errorStatus = 52;
            return false;
        }
        catch (Exception e)
        {
            Logger2.error(e);
            MainFrame.setStatusMessage("Exception occurred:" + oidObj);
            lastDisplayValue = "error occurred";
            errorStatus = 53;
            return false;
        }
        finally
        {
            // No value was retrieved, so record a placeholder row for the watched OID
            if (dataTypeForItem == null)
            {
                // finally runs after a catch has set lastDisplayValue and errorStatus, so the
                // placeholder carries them. If an exception comes after a binding was already
                // added, dataTypeForItem is set and no placeholder is written.
                WatchItemResult watchItem = createWatchItem(watchNode, watchNode.getOid(), null, lastDisplayValue, lastValueStr, queryTimestamp, errorStatus);
                watchTableModel.addItem(watchItem);
            }
            // Closing here releases the session on every path, including the catch returns.
            if (agentSession != null)
            {
                agentSession.close();
            }
        }
    }

    // Returns 0 when the value passes the condition check, 50 when it does not.
    private static byte computeStatusCode(String threshold, int condition, String value)
    {
        boolean inGuard = MonitorManager.guard;
        String trimmed = threshold;

        // A missing or blank threshold passes with 0; once a threshold exists, a missing or blank
        // value fails with 50.
        if (!inGuard)
        {
            if (trimmed == null)
                return 0;
            trimmed = threshold.trim();
        }

        if (!inGuard)
        {
            if (trimmed.length() == 0)
                return 0;
            trimmed = value;
        }

        if (!inGuard)
        {
            if (trimmed == null)
            {
                return 50;
            }
            trimmed = value.trim();
        }

        int selector = trimmed.length();
        if (!inGuard)
        {
            if (selector == 0)
                return 50;

            selector = condition;
        }

        try
        {
            if (inGuard)
            {
                return (byte) selector;
            }

            // After the blank checks, selector holds the condition, and only codes 4 to 11 are
            // tested; any other code returns 0. Float.parseFloat strips surrounding whitespace
            // itself, but the contains tests compare the untrimmed strings.
            switch (selector)
            {
                // Condition 4 passes only below the threshold: with threshold "10", a value of
                // "9.5" gives 0 and "10" gives 50.
                case 4:
                    {
                        float thresholdNum = Float.parseFloat(threshold);
                        float valNum = Float.parseFloat(value);

                        int cmp = (valNum < thresholdNum) ? -1 : ((valNum == thresholdNum) ? 0 : 1);

                        if (!inGuard)
                        {
                            cmp = (cmp < 0) ? 0 : 50;
                        }
                        return (byte) cmp;
                    }

                // Condition 5 passes on numeric equality, so "10" and "10.0" match.
                case 5:
                    {
                        float thresholdNum = Float.parseFloat(threshold);
                        float valNum = Float.parseFloat(value);

                        int cmp = (valNum > thresholdNum) ? 1 : ((valNum == thresholdNum) ? 0 : -1);

                        if (!inGuard)
                        {
                            cmp = (cmp == 0) ? 0 : 50;
                        }
                        return (byte) cmp;
                    }

                // Condition 6 passes only strictly above the threshold.
                case 6:
                    {
                        float thresholdNum = Float.parseFloat(threshold);
                        float valNum = Float.parseFloat(value);

                        int cmp = (valNum > thresholdNum) ? 1 : ((valNum == thresholdNum) ? 0 : -1);

                        if (!inGuard)
                        {
                            cmp = (cmp > 0) ? 0 : 50;
                        }
                        return (byte) cmp;
                    }

                case 7:
                    {
                        // Condition 7 passes when the threshold text occurs in the value text,
                        // compared case-sensitively; condition 8 below is its inverse.
                        int pos = value.indexOf(threshold);

                        if (!inGuard)
                        {
                            pos = (pos > -1) ? 0 : 50;
                        }
                        return (byte) pos;
                    }

                case 8:
                    {
                        int pos = value.indexOf(threshold);

                        if (!inGuard)
                        {
                            pos = (pos < 0) ? 0 : 50;
                        }
                        return (byte) pos;
                    }

                case 9:
                    {
                        // Condition 9 reads "min-max", swaps bounds given high first, and passes
                        // inside the closed range. cmp ends as 1 inside and 0 outside before the
                        // final mapping. With "20-10", values 10, 15 and 20 give 0, while 5 and 25
                        // give 50. A threshold without "-" fails reading the second part and
                        // returns 50.
                        String[] rangeParts = threshold.split("-");
                        float rangeMin = Float.parseFloat(rangeParts[0]);
                        float rangeMax = Float.parseFloat(rangeParts[1]);
                        float valNum = Float.parseFloat(value);

                        int cmp = (rangeMin > rangeMax) ? 1 : ((rangeMin == rangeMax) ? 0 : -1);

                        if (!inGuard)
                        {
                            if (cmp > 0)
                            {
                                float tmp = rangeMin;
                                rangeMin = rangeMax;
                                rangeMax = tmp;
                            }

                            cmp = (valNum > rangeMin) ? 1 : ((valNum == rangeMin) ? 0 : -1);
                        }

                        if (!inGuard)
                        {
                            if (cmp < 0)
                            {
                                cmp = 0;
                            }
                            else
                            {
                                cmp = (valNum < rangeMax) ? -1 : ((valNum == rangeMax) ? 0 : 1);

                                if (!inGuard)
                                {
                                    cmp = (cmp <= 0) ? 1 : 0;
                                }
                            }
                        }

                        if (!inGuard)
                        {
                            cmp = (cmp != 0) ? 0 : 50;
                        }
                        return (byte) cmp;
                    }

                case 10:
                    {
                        // Condition 10 passes only outside the closed range. With "10-20", values
                        // 5 and 25 give 0, while 10, 15 and 20 give 50. cmp ends as 1 outside and
                        // 0 inside before the final mapping.
                        String[] rangeParts = threshold.split("-");
                        float rangeMin = Float.parseFloat(rangeParts[0]);
                        float rangeMax = Float.parseFloat(rangeParts[1]);
                        float valNum = Float.parseFloat(value);

                        int cmp = (rangeMin > rangeMax) ? 1 : ((rangeMin == rangeMax) ? 0 : -1);
                        if (!inGuard)
                        {
                            if (cmp > 0)
                            {
                                float tmp = rangeMin;
                                rangeMin = rangeMax;
                                rangeMax = tmp;
                            }
                            cmp = (valNum > rangeMax) ? 1 : ((valNum == rangeMax) ? 0 : -1);
                        }

                        if (!inGuard)
                        {
                            if (cmp <= 0)
                            {
                                cmp = (valNum < rangeMin) ? -1 : ((valNum == rangeMin) ? 0 : 1);
                                if (!inGuard)
                                {
                                    cmp = (cmp >= 0) ? 0 : 1;
                                }
                            }
                            else
                            {
                                cmp = 1;
                            }
                        }

                        if (!inGuard)
                        {
                            cmp = (cmp != 0) ? 0 : 50;
                        }
                        return (byte) cmp;
                    }

                case 11:
                    {
                        // Condition 11 passes when the value differs numerically from the
                        // threshold.
                        float thresholdNum = Float.parseFloat(threshold);
                        float valNum = Float.parseFloat(value);

                        int cmp = (valNum > thresholdNum) ? 1 : ((valNum == thresholdNum) ? 0 : -1);

                        if (!inGuard)
                        {
                            cmp = (cmp != 0) ? 0 : 50;
                        }

                        return (byte) cmp;
                    }

                default:
                    return 0;
            }
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe)
        {
            // Unparseable numbers and malformed ranges fail the check with 50 rather than
            // propagating.
            return 50;
        }
    }
}
