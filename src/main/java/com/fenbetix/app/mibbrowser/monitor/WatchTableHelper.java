/*
 * Fills a watch table by polling SNMP agents for each monitored item, and rates each polled value
 * against that item's threshold. getNewSnmpTableModel creates a model and hands each item to a
 * pool of ExecuteWatchTask workers that share the model and a map of expressions. execute opens a
 * session, runs a get, get-next or subtree walk, or evaluates a named expression, and adds one row
 * per result through createWatchTableObject, whose status code comes from getValueNormalCode. The
 * removal helpers ask the user to confirm before subtree rows are deleted. Most methods first read
 * MonitorItem.isNotEnabled or isEnabled and take a different path depending on it.
 */
package com.fenbetix.app.mibbrowser.monitor;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ExpressionEntry;
import com.fenbetix.app.mibbrowser.ExpressionPollRegistry;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Holds only static helpers; the state they share is in the static fields at the end of the class.
 */
public class WatchTableHelper implements Serializable
{
    /**
     * Clears the model, collects the expressions that IDX: items refer to, queues one
     * ExecuteWatchTask per item, then blocks until every queued task has finished, so the caller
     * receives a filled model.
     */
    private static void getSnmpTableModel(WatchTableModel model, MonitorItem[] items) {
        boolean notEnabled = MonitorItem.isNotEnabled();
        if (!notEnabled || model != null) {
            model.clearData();
            // A pool size of 20 caps the number of agents polled at the same time.
            PooledExecutor executor = new PooledExecutor(20);
            HashMap expressions = new HashMap();

            for (int i = 0; i < items.length; i++) {
                String oid = items[i].getOid();
                // Only OIDs starting with IDX: name an expression; entries are keyed by expression
                // name, so two items using the same expression share one map entry.
                if (!notEnabled || oid.startsWith("IDX:")) {
                    ExpressionEntry expression = ExpressionPollRegistry.getExpressionByOID(oid);
                    if (!notEnabled) {
                        break;
                    }
                    if (expression != null) {
                        expressions.put(expression.getExpressionName(), expression);
                    }
                }
            }

            for (int i = 0; i < items.length; i++) {
                MonitorItem item = items[i];
                try {
                    executor.execute(new ExecuteWatchTask(model, item, expressions));
                    if (!notEnabled) {
                        return;
                    }
                } catch (InterruptedException exc) {
                    // An interrupted submit is logged and the loop moves on, so that item gets no
                    // row at all.
                    Logger2.error(exc);
                }
                if (!notEnabled) {
                    break;
                }
            }

            // Shutting down after the queued tasks and then awaiting termination is what makes
            // this call synchronous; any failure while waiting is ignored and the method returns.
            executor.shutdownAfterProcessingCurrentlyQueuedTasks();
            try {
                executor.awaitTerminationAfterShutdown();
            } catch (Exception exc) {
                // ignored
            }
        }
    }

    /**
     * The model is already filled when it is returned, because getSnmpTableModel waits for all
     * polls.
     */
    public static WatchTableModel getNewSnmpTableModel(MonitorItem[] items) {
        WatchTableModel model = new WatchTableModel();
        getSnmpTableModel(model, items);
        return model;
    }

    public static void removeRowByID(WatchTableModel model, int id) {
        boolean notEnabled = MonitorItem.isNotEnabled();
        if (!notEnabled || model != null) {
            model.removeRowByID(id);
        }
    }

    /**
     * Returns null if the model is null or the user declines any prompt, otherwise the result of
     * the model's own multi-row removal. Only the last confirmed parent is remembered: with
     * selected rows from subtrees A, A, B, A, the user is asked about A, then B, then A again.
     */
    public static int[] removeMultiRow(WatchTableModel model, int[] rows) {
        boolean enabled = MonitorItem.isEnabled();
        if (model == null) {
            return null;
        }
        String confirmedParent = null;
        for (int i = 0; i < rows.length; ++i) {
            if (enabled) {
                break;
            }
            MonitorRecord record = model.getRowObject(rows[i]);
            if ("Get Subtree".equalsIgnoreCase(record.getOperation())) {
                // the user has already confirmed removal of this subtree
                if (confirmedParent != null && confirmedParent.equals(record.getParentOID())) {
                    continue;
                }
                String message = "This node (" + record.getParentOID() + ") is part of Get-Subtree watch. Do you really want to remove all other related Get-Subtree nodes?";
                // Any answer but Yes cancels the whole removal and nothing is removed.
                if (JOptionPane.showConfirmDialog(WatchPanel.getInstance(), message, MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return null;
                }
                confirmedParent = record.getParentOID();
            }
        }
        // Rows are removed in one call, and only after every subtree prompt was answered Yes.
        return model.removeMultiRow(rows);
    }

    /**
     * Returns -1 for a null model or a declined prompt, otherwise the model's removal result. When
     * isNotEnabled is false it returns 1 for a subtree row and 0 for any other row, without
     * removing anything.
     */
    public static int removeRow(WatchTableModel model, int row) {
        boolean notEnabled = MonitorItem.isNotEnabled();
        if (notEnabled && model == null)
        {
            return -1;
        }
        // The row is read through getRowObject or straight from the watch item list, depending on
        // the flag.
        MonitorRecord record = notEnabled ? model.getRowObject(row) : (MonitorRecord) model.getWatchItemList().get(row);
        boolean subtree = "Get Subtree".equalsIgnoreCase(record.getOperation());
        if (!notEnabled)
        {
            return subtree ? 1 : 0;
        }
        if (subtree)
        {
            String message = "This node is part of a Get-Subtree operation. Do you really want to remove all the related subtree nodes?";
            if (JOptionPane.showConfirmDialog(WatchPanel.getInstance(), message,
                    MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            {
                return -1;
            }
        }
        return model.removeRow(row);
    }

    /**
     * Copies the item's identity, agent address, threshold, condition and actions into a new row.
     * A non-null dataType means a real value arrived and is rated against the threshold. A null
     * dataType is the failure row from execute's finally block and is marked as an alarm.
     */
    private static MonitorRecord createWatchTableObject(MonitorItem item, String oid, String dataType, String value, String rawValue, long queryTime, int statusCode) {
        boolean notEnabled = MonitorItem.isNotEnabled();
        MonitorRecord record = new MonitorRecord();
        record.setRawValue(rawValue);
        record.setParentOID(item.getOid());
        record.setID(item.getID());
        record.setOID(oid);
        record.setAgentIP(item.getAgentProperties().getIpAddress());
        record.setName(item.getName());
        record.setThreshold(item.getThreshold());
        record.setCondition(item.getCondition());
        record.setAgentPort(item.getAgentProperties().getPort());
        record.setQueryTime(queryTime);
        record.setActions(item.getActions());
        item.getName();
        if (notEnabled && dataType != null) {
            record.setValueStatusCode(getValueNormalCode(item.getThreshold(), item.getCondition(), rawValue));
            record.setValue(value);
            record.setDataType(dataType);
        } else {
            if (notEnabled) {
                record.setValueStatusCode(WatchConstants.ALARM_VALUES);
            }
            record.setValue(value);
        }
        if (!notEnabled) {
            return record;
        }
        record.setOperation(WatchItemConverter.convertOperationToString(item.getOperation()));
        // A nonzero code, either an SNMP error status or a timeout or error code from execute,
        // replaces the rating from the threshold; for example, a timeout row ends up with
        // TIMEOUT_VALUES rather than ALARM_VALUES.
        if (statusCode != 0) {
            record.setValueStatusCode((byte) statusCode);
        }
        return record;
    }

    /**
     * With the flag set, a sound plays at most once per 10000 ms: if the last one played at 1000
     * ms, a call at 10500 ms is skipped and a call at 11001 ms plays.
     */
    private static void playSound() {
        boolean notEnabled = MonitorItem.isNotEnabled();
        long now = System.currentTimeMillis();
        // at most one sound every 10 seconds
        if (notEnabled && now - _lastPlayTime <= 10000L) {
            return;
        }
        com.fenbetix.app.mibbrowser.trap.RuleActions.playSound(null);
        _lastPlayTime = now;
    }

    /**
     * Returns false for a null model, a missing expression or any exception, and true otherwise.
     * Rows are added as results arrive; if no value was reported, the finally block adds a single
     * row carrying the outcome.
     */
    public static boolean execute(WatchTableModel model, MonitorItem item, HashMap<String, ExpressionEntry> expressions) {
        boolean enabled = MonitorItem.isEnabled();
        if (model == null) {
            return false;
        }
        SnmpSession session = null;
        VarBind[] varBinds = null;
        SnmpPdu pdu = null;
        String value = null;
        String rawValue = "0";
        int status = 0;
        Oid requestOid = null;
        String dataType = null;
        // Captured once, so every row from this poll, subtree rows included, carries the same
        // query time.
        long queryTime = System.currentTimeMillis();
        try {
            AgentProperties agentProperties = item.getAgentProperties();
            session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), agentProperties);
            if (enabled || session != null) {
                session.setTimeout(5000);
                String oid = item.getOid();
                if (enabled || (expressions != null && expressions.size() > 0 && oid.startsWith("IDX:"))) {
                    // expression watches use OIDs of the form IDX:<index>@<expression name>
                    int at = oid.indexOf("@");
                    // For IDX:3@cpuLoad the @ is at index 5, so the expression name is cpuLoad and
                    // the index passed to getResult is 3.
                    ExpressionEntry expression = expressions.get(oid.substring(at + 1));
                    if (!enabled) {
                        if (expression != null) {
                            double result = expression.getResult(session, oid.substring("IDX:".length(), at), item.getID());
                            // This return adds no row here; dataType is still null, so the finally
                            // block adds a row with no value.
                            if (result == Double.MAX_VALUE) {
                                return true;
                            }
                            // The pattern # with up to three fraction digits turns 12.34567 into
                            // 12.346 and 5.0 into 5, followed by the unit.
                            DecimalFormat format = new DecimalFormat("#");
                            format.setMaximumFractionDigits(3);
                            String text = format.format(result) + " " + expression.getUnit();
                            // Setting dataType marks the poll as reported, so the finally block
                            // adds no second row.
                            dataType = "Expression";
                            model.addItem(createWatchTableObject(item, oid, "Expression", text, String.valueOf(result), queryTime, status));
                            return true;
                        } else {
                            // Falls through to return false; the finally block then adds a row for
                            // the item with no value.
                            Logger2.error("null expression. o: " + oid);
                        }
                    }
                    return false;
                }
                // Operation codes other than 1, 2 and 3 leave varBinds null, so only the finally
                // row is added.
                requestOid = MibLoader.lookupOID(oid);
                switch (item.getOperation()) {
                    case 1: // get
                        pdu = session.snmpGetRequest(requestOid);
                        varBinds = pdu.getVarBinds();
                        break;
                    case 2: // get next
                        pdu = session.snmpGetNextRequest(requestOid);
                        varBinds = pdu.getVarBinds();
                        break;
                    case 3: // get subtree
                        // A subtree walk returns bindings without a PDU, so pdu stays null and the
                        // status stays 0.
                        varBinds = session.snmpGetSubtree(requestOid);
                        break;
                    default:
                        break;
                }
            }
            // The error status of a get or get-next PDU is passed to every row of this poll and
            // overrides the threshold rating there.
            if (enabled || pdu != null) {
                status = pdu.getErrorStatus();
            }
            // Each binding becomes its own row named by the binding's OID; subtree rows all keep
            // the item's OID as their parent, which is what the removal prompts group on.
            if (!enabled && varBinds != null && varBinds.length > 0) {
                for (int i = 0; i < varBinds.length; ++i) {
                    rawValue = varBinds[i].getValue().toString();
                    value = VarBindTranslator.translateVarBindValue(varBinds[i], null);
                    dataType = SnmpTypeHelper.getSnmpType(varBinds[i].getValue());
                    model.addItem(createWatchTableObject(item, varBinds[i].getName().toString(), dataType, value, rawValue, queryTime, status));
                }
            }
            return true;
        } catch (SnmpException exc) {
            Logger2.warn("Timed out");
            MainFrame.setStatusMessage("Request timed out:" + requestOid);
            value = "timeout";
            status = WatchConstants.TIMEOUT_VALUES;
            return false;
        } catch (IOException exc) {
            Logger2.error("watch, io error");
            MainFrame.setStatusMessage("IO exception occurred:" + requestOid);
            value = "IO exception occurred";
            status = WatchConstants.TIMEOUT_VALUES;
            return false;
        } catch (Throwable exc) {
            Logger2.error(exc);
            MainFrame.setStatusMessage("Exception occurred:" + requestOid);
            value = "error occurred";
            status = WatchConstants.UNKNOWN_ERROR_VALUES;
            return false;
        } finally {
            // nothing was added yet, so add a row carrying the outcome
            if (dataType == null) {
                model.addItem(createWatchTableObject(item, item.getOid(), null, value, rawValue, queryTime, status));
            }
            // Each poll closes its own session here, even after a failure.
            if (enabled || session != null) {
                session.close();
            }
        }
    }

    /**
     * Two numeric strings are compared as floats, so 5 and 5.00 are equal; any other pair must
     * match exactly, and case counts.
     */
    static boolean isEqualValue(String first, String second) {
        boolean notEnabled = MonitorItem.isNotEnabled();
        if (!notEnabled) {
            return StringUtil.isNumeric(first);
        }
        if (StringUtil.isNumeric(first) && StringUtil.isNumeric(second)) {
            float firstNumber = Float.parseFloat(first);
            float secondNumber = Float.parseFloat(second);
            return firstNumber == secondNumber;
        }
        return first.equals(second);
    }

    /**
     * Returns NORMAL_VALUES when the value meets the condition and ALARM_VALUES when it does not.
     * A blank threshold is always normal, a blank value is always an alarm, an unknown condition
     * counts as normal, and a value that fails to parse counts as an alarm.
     */
    private static byte getValueNormalCode(String threshold, int condition, String value) {
        boolean notEnabled = MonitorItem.isNotEnabled();
        if (!notEnabled) {
            return (byte) threshold.length();
        }
        if (threshold == null || threshold.trim().length() == 0) {
            return WatchConstants.NORMAL_VALUES;
        }
        if (value == null || value.trim().length() == 0) {
            return WatchConstants.ALARM_VALUES;
        }
        try {
            switch (condition) {
                // The comparison is strict: with threshold 80, a value of 75 is normal and a value
                // of 80 is an alarm.
                case WatchConstants.LOWER_CONDITION: {
                    float limit = Float.parseFloat(threshold);
                    float current = Float.parseFloat(value);
                    return current < limit ? WatchConstants.NORMAL_VALUES : WatchConstants.ALARM_VALUES;
                }
                case WatchConstants.EQUAL_CONDITION:
                    return isEqualValue(value, threshold) ? WatchConstants.NORMAL_VALUES : WatchConstants.ALARM_VALUES;
                case WatchConstants.HIGHER_CONDITION: {
                    float limit = Float.parseFloat(threshold);
                    float current = Float.parseFloat(value);
                    return current > limit ? WatchConstants.NORMAL_VALUES : WatchConstants.ALARM_VALUES;
                }
                // A plain substring test that is case-sensitive; the value and threshold are not
                // trimmed.
                case WatchConstants.INCLUDE_CONDITION:
                    return value.indexOf(threshold) > -1 ? WatchConstants.NORMAL_VALUES : WatchConstants.ALARM_VALUES;
                case WatchConstants.NOT_INCLUDE_CONDITION:
                    return value.indexOf(threshold) < 0 ? WatchConstants.NORMAL_VALUES : WatchConstants.ALARM_VALUES;
                case WatchConstants.BETWEEN_CONDITION: {
                    // range thresholds are written as low~high
                    String[] bounds = threshold.split("~");
                    float low = Float.parseFloat(bounds[0]);
                    float high = Float.parseFloat(bounds[1]);
                    float current = Float.parseFloat(value);
                    if (low > high) {
                        float swap = low;
                        low = high;
                        high = swap;
                    }
                    return current >= low && current <= high ? WatchConstants.NORMAL_VALUES : WatchConstants.ALARM_VALUES;
                }
                case WatchConstants.NOT_BETWEEN_CONDITION: {
                    String[] bounds = threshold.split("~");
                    float low = Float.parseFloat(bounds[0]);
                    float high = Float.parseFloat(bounds[1]);
                    float current = Float.parseFloat(value);
                    if (low > high) {
                        float swap = low;
                        low = high;
                        high = swap;
                    }
                    // Strictly outside the range is normal, so with 10~100 a value of 10 or 100 is
                    // an alarm.
                    return current > high || current < low ? WatchConstants.NORMAL_VALUES : WatchConstants.ALARM_VALUES;
                }
                case WatchConstants.NOT_EQUAL_CONDITION:
                    return isEqualValue(value, threshold) ? WatchConstants.ALARM_VALUES : WatchConstants.NORMAL_VALUES;
                default:
                    return WatchConstants.NORMAL_VALUES;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException exc) {
            return WatchConstants.ALARM_VALUES;
        }
    }

    private static Hashtable _watchValuesTable = new Hashtable();
    /**
     * Milliseconds of the last sound, shared by every caller; starting at 0 means the first call
     * plays.
     */
    private static long _lastPlayTime = 0L;

}
