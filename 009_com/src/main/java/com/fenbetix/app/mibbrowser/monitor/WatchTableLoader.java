/*
 * Fills a Swing table model with live SNMP watch values. getSnmpTableModel clears the model and
 * collects the indexed expressions, then hands each monitor item to a WatchRunnable on a pool of
 * at most 20 threads and waits for the queue to drain. execute queries the agent, or evaluates an
 * expression, and adds one WatchItem row per result through createWatchTableObject, which derives
 * a status code from the item's threshold and condition. Two static fields are shared by all calls
 * and threads: _watchValuesTable keeps the last abnormal code per item name, and _lastPlayTime
 * throttles the alert sound. Row removal asks for confirmation before dropping Get Subtree rows.
 */
package com.fenbetix.app.mibbrowser.monitor;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibExpression;
import com.fenbetix.app.mibbrowser.SnmpExpressionRegistry;
import com.fenbetix.app.mibbrowser.SnmpSessionHelper;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.rules.TrapAction;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class WatchTableLoader implements Serializable {
    /**
     * Returns at once for a null model. Expressions are gathered into a map keyed by expression
     * name before any task is submitted, so the map is complete when the workers start; a repeated
     * name keeps the last expression put.
     */
    private static void getSnmpTableModel(final WatchItemTableModel snmpTableModel, final MonitorItem[] objects) {
        if (snmpTableModel == null) {
            return;
        }
        snmpTableModel.clearData();
        final PooledExecutor executor = new PooledExecutor(20);
        final HashMap<String, MibExpression> hashMap = new HashMap<String, MibExpression>();
        for (int i = 0; i < objects.length; ++i) {
            final String oid = objects[i].getOid();
            if (oid.startsWith("IDX:")) {
                final MibExpression expression = SnmpExpressionRegistry.getExpressionByOID(oid);
                if (expression != null) {
                    hashMap.put(expression.getExpressionName(), expression);
                }
            }
        }
        for (int n = 0; n < objects.length; ++n) {
            final MonitorItem monitorItem = objects[n];
            try {
                // If the hand-off is interrupted, the exception is logged and this item gets no
                // task, so no row.
                executor.execute(new WatchRunnable(snmpTableModel, monitorItem, hashMap));
            } catch (InterruptedException ex) {
                Logger2.error(ex);
            }
        }
        // The pool is shut down only after every item is queued, and the await blocks until queued
        // tasks end, so the model is filled on return; failures of the wait itself are ignored.
        executor.shutdownAfterProcessingCurrentlyQueuedTasks();
        try {
            executor.awaitTerminationAfterShutdown();
        } catch (Exception ex2) {
        }
    }

    /**
     * Filling happens on the calling thread's schedule: the model is complete, barring an
     * interrupted wait, before it is returned.
     */
    public static WatchItemTableModel getNewSnmpTableModel(final MonitorItem[] array) {
        final WatchItemTableModel watchItemTableModel = new WatchItemTableModel();
        getSnmpTableModel(watchItemTableModel, array);
        return watchItemTableModel;
    }

    public static void removeRowByID(final WatchItemTableModel watchItemTableModel, final int n) {
        if (watchItemTableModel == null) {
            return;
        }
        watchItemTableModel.removeRowByID(n);
    }

    /**
     * Returns null for a null model or when any confirmation is refused, and then nothing is
     * removed. The prompt is asked again only when a Get Subtree row's parent OID differs from the
     * last one confirmed: parents A, A, B give two dialogs, while A, B, A give three.
     */
    public static int[] removeMultiRow(final WatchItemTableModel watchItemTableModel, final int[] array) {
        if (watchItemTableModel == null) {
            return null;
        }
        String parentOID = null;
        for (int i = 0; i < array.length; ++i) {
            final WatchItem watchItem = watchItemTableModel.getRowObject(array[i]);
            if ("Get Subtree".equalsIgnoreCase(watchItem.getOperation())) {
                if (parentOID == null || !parentOID.equals(watchItem.getParentOID())) {
                    String s = "This node (" + watchItem.getParentOID()
                            + ") is part of Get-Subtree watch. Do you really want to remove all other related Get-Subtree nodes?";
                    // Option type 0 is YES_NO_OPTION and a result of 0 is YES_OPTION, so closing
                    // the dialog also cancels.
                    if (JOptionPane.showConfirmDialog(
                            WatchPanel.getInstance(), s,
                            MibBrowserUtil.getString("Confirmation"), 0) != 0) {
                        return null;
                    }
                    parentOID = watchItem.getParentOID();
                }
            }
        }
        return watchItemTableModel.removeMultiRow(array);
    }

    /**
     * Returns -1 for a null model or a refused confirmation, otherwise whatever the model's
     * removeRow returns.
     */
    public static int removeRow(final WatchItemTableModel watchItemTableModel, final int n) {
        if (watchItemTableModel == null) {
            return -1;
        }
        if ("Get Subtree".equalsIgnoreCase(watchItemTableModel.getRowObject(n).getOperation())) {
            final String s = "This node is part of a Get-Subtree operation. Do you really want to remove all the related subtree nodes?";
            if (JOptionPane.showConfirmDialog(WatchPanel.getInstance(), s,
                    MibBrowserUtil.getString("Confirmation"), 0) != 0) {
                return -1;
            }
        }
        return watchItemTableModel.removeRow(n);
    }

    /**
     * s is the row's OID, s2 the data type, oidString the displayed value and s3 the raw value
     * used for the threshold check. A null s2 marks a failed or empty query. A nonzero operation
     * replaces the computed status at the end.
     */
    private static WatchItem createWatchTableObject(final MonitorItem monitorItem, final String s,
                                                    final String s2, final String oidString, final String s3, final long queryTime, final int operation) {
        final WatchItem watchItem = new WatchItem();
        watchItem.setRawValue(s3);
        watchItem.setParentOID(monitorItem.getOid());
        watchItem.setID(monitorItem.getID());
        watchItem.setOID(s);
        watchItem.setAgentIP(monitorItem.getAgentProperties().getIpAddress());
        watchItem.setName(monitorItem.getName());
        watchItem.setThreshold(monitorItem.getThreshold());
        watchItem.setCondition(monitorItem.getCondition());
        watchItem.setAgentPort(monitorItem.getAgentProperties().getPort());
        watchItem.setQueryTime(queryTime);
        watchItem.setActions(monitorItem.getActions());
        final String name = monitorItem.getName();
        if (s2 != null) {
            final byte valueNormalCode = getValueNormalCode(
                    monitorItem.getThreshold(), monitorItem.getCondition(),
                    s3);
            // Sound tracking is keyed by item name and runs only when the config flag is the exact
            // string "true".
            if (MainFrame.getConfig().isPlaySound().equals("true")) {
                final String s4 = (String) WatchTableLoader._watchValuesTable.get(name);
                // The sound plays only when this name has no recorded abnormal code, that is on a
                // change into an abnormal state: codes 50, 50 sound once, and a 48 in between
                // clears the entry so the next 50 sounds again.
                if (s4 == null && valueNormalCode != 48) {
                    playSound();
                }
                if (valueNormalCode != 48) {
                    WatchTableLoader._watchValuesTable.put(name, valueNormalCode
                            + "");
                } else {
                    WatchTableLoader._watchValuesTable.remove(name);
                }
            }
            watchItem.setValueStatusCode(valueNormalCode);
            watchItem.setValue(oidString);
            watchItem.setDataType(s2);
        } else {
            // With no data type there is nothing to check, so the row is always marked 50 and
            // recorded as abnormal.
            watchItem.setValueStatusCode((byte) 50);
            watchItem.setValue(oidString);
            if (MainFrame.getConfig().isPlaySound().equals("true")) {
                final String s5 = (String) WatchTableLoader._watchValuesTable.get(name);
                if (s5 == null) {
                    playSound();
                }
                WatchTableLoader._watchValuesTable.put(name, "50");
            }
        }
        watchItem.setOperation(WatchConverter.convertOperationToString(monitorItem
                .getOperation()));
        // A nonzero SNMP error status or exception code from execute (51 or 53) overrides the
        // threshold result.
        if (operation != 0) {
            watchItem.setValueStatusCode((byte) operation);
        }
        return watchItem;
    }

    /**
     * Throttles to one sound per 10000 ms. The timestamp moves only when the sound actually plays:
     * after a play at 0 ms, calls at 5000 and 10000 are skipped and one at 10001 plays.
     */
    private static void playSound() {
        final long lastPlayTime = System.currentTimeMillis();
        if (lastPlayTime - WatchTableLoader._lastPlayTime <= 10000L) {
            return;
        }
        TrapAction.playSound(null);
        WatchTableLoader._lastPlayTime = lastPlayTime;
    }

    /**
     * Returns false when the query fails or the expression is unknown, true otherwise. Every path
     * adds at least one row: result rows in the try, or a single fallback row in finally.
     */
    public static boolean execute(final WatchItemTableModel snmpTableModel, final MonitorItem monitorItem, final HashMap<String, MibExpression> hashMap) {
        if (snmpTableModel == null) {
            return false;
        }
        boolean b = true;
        SnmpSession snmpSession = null;
        Oid prepare = null;
        VarBind[] array = null;
        SnmpPdu snmpPdu = null;
        int n = 0;
        String s = null;
        // Raw value for the fallback row when no varbind is read.
        String s2 = "0";
        // Stays null until a result row is added; finally uses that to decide whether to add the
        // fallback row.
        String snmpType = null;
        final long queryTime = System.currentTimeMillis();
        try {
            snmpSession = SnmpSessionHelper.createSnmpSession(MainFrame.getConfig(), monitorItem.getAgentProperties());
            if (snmpSession != null) {
                snmpSession.setTimeout(5000);
                final String oid = monitorItem.getOid();
                // A non-empty map sends every "IDX:" item down this path; the OID is split as
                // "IDX:<part>@<expression name>".
                if (hashMap != null && hashMap.size() > 0 && oid.startsWith("IDX:")) {
                    final int index = oid.indexOf("@");
                    final String substring = oid.substring(index + 1);
                    final MibExpression mibExpression = hashMap.get(substring);
                    if (mibExpression != null) {
                        final double result = mibExpression.getResult(snmpSession, oid.substring("IDX:".length(), index), monitorItem.getID());
                        // This return still runs the finally block, and since snmpType is null a
                        // fallback row with no data type (status 50) is added.
                        if (result == Double.MAX_VALUE) {
                            return true;
                        } else {
                            // Shows at most three decimals: 12.34567 becomes "12.346", followed by
                            // a space and the unit.
                            final DecimalFormat decimalFormat = new DecimalFormat(
                                    "#");
                            decimalFormat.setMaximumFractionDigits(3);
                            s = decimalFormat.format(result) + " "
                                    + mibExpression.getUnit();
                            snmpType = "Expression";
                            // The raw value keeps full precision from String.valueOf, and that
                            // value is what the threshold is checked against.
                            snmpTableModel.addItem(createWatchTableObject(
                                    monitorItem, oid, "Expression", s,
                                    String.valueOf(result), queryTime, n));
                        }
                    } else {
                        // No row is added here; the finally block adds the fallback row for this
                        // OID.
                        Logger2.error("null expression. o: " + oid);
                        b = false;
                    }
                } else {
                    prepare = MibFacade.lookupOID(oid);
                    // Codes 1, 2 and 3 select get, get-next and subtree walk. Any other code
                    // leaves array null, so only the fallback row appears.
                    switch (monitorItem.getOperation()) {
                        case 1: {
                            snmpPdu = snmpSession.snmpGetRequest(prepare);
                            array = snmpPdu.getVarBinds();
                            break;
                        }
                        case 2: {
                            snmpPdu = snmpSession.snmpGetNextRequest(prepare);
                            array = snmpPdu.getVarBinds();
                            break;
                        }
                        case 3: {
                            array = snmpSession.snmpGetSubtree(prepare);
                            break;
                        }
                    }
                }
            }
            // A subtree walk yields no PDU, so n stays 0 for it; for get and get-next the PDU's
            // error status is applied to every row.
            if (snmpPdu != null) {
                n = snmpPdu.getErrorStatus();
            }
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; ++i) {
                    // The raw string feeds the threshold check, while the translated string is
                    // what the table shows.
                    s2 = array[i].getValue().toString();
                    s = VarBindTranslator.translateVarBindValue(array[i], null);
                    snmpType = SnmpTypes.getSnmpType(array[i].getValue());
                    snmpTableModel.addItem(createWatchTableObject(monitorItem,
                            array[i].getName().toString(), snmpType, s, s2,
                            queryTime, n));
                }
            }
        } catch (SnmpException ex) {
            // Any SnmpException is reported as a timeout. prepare is null if the failure came
            // before the OID lookup.
            Logger2.warn("Timed out");
            MainFrame.setStatusMessage("Request timed out:" + prepare);
            s = "timeout";
            n = 51;
            b = false;
        } catch (IOException ex2) {
            Logger2.error("watch, io error");
            MainFrame.setStatusMessage("IO exception occurred:" + prepare);
            s = "IO exception occurred";
            n = 51;
            b = false;
        } catch (Throwable t) {
            // Unexpected errors get code 53, unlike the 51 for timeout and IO failures.
            Logger2.error(t);
            MainFrame.setStatusMessage("Exception occurred:" + prepare);
            s = "error occurred";
            n = 53;
            b = false;
        } finally {
            // Covers a null session, an unknown operation, an empty result and the error paths. If
            // an exception hits after some rows were added, no error row is written.
            if (snmpType == null) {
                snmpTableModel.addItem(createWatchTableObject(monitorItem,
                        monitorItem.getOid(), null, s, s2, queryTime, n));
            }
            // The session is closed on every path, including the early return.
            if (snmpSession != null) {
                snmpSession.close();
            }
        }
        return b;
    }

    /**
     * Numeric strings are compared as floats, so "1.0" equals "1"; other strings must match
     * exactly.
     */
    static boolean valuesEqual(final String s, final String s2) {
        if (StringUtil.isNumeric(s) && StringUtil.isNumeric(s2)) {
            final float float1 = Float.parseFloat(s);
            final float float2 = Float.parseFloat(s2);
            return float1 == float2;
        } else {
            return s.equals(s2);
        }
    }

    // 48 marks a normal value; any other code is treated as abnormal
    private static byte getValueNormalCode(final String s, final int condition,
                                           final String s2) {
        // A blank threshold means nothing to check, so the value counts as normal; a blank value
        // with a threshold set is abnormal.
        if (s == null || s.trim().length() == 0) {
            return 48;
        }
        if (s2 == null || s2.trim().length() == 0) {
            return 50;
        }
        try {
            switch (condition) {
                // Normal when the value is below the threshold: threshold 10, value 7 gives 48.
                case 4: {
                    final float float1 = Float.parseFloat(s);
                    final float float2 = Float.parseFloat(s2);
                    return (float2 < float1) ? (byte) 48 : (byte) 50;
                }
                // Normal when equal under valuesEqual.
                case 5: {
                    return valuesEqual(s2, s) ? (byte) 48 : (byte) 50;
                }
                // Normal when the value is above the threshold.
                case 6: {
                    final float float3 = Float.parseFloat(s);
                    final float float4 = Float.parseFloat(s2);
                    return (float4 > float3) ? (byte) 48 : (byte) 50;
                }
                // Normal when the value contains the threshold text; case 8 is the reverse.
                case 7: {
                    return (s2.indexOf(s) > -1) ? (byte) 48 : (byte) 50;
                }
                case 8: {
                    return (s2.indexOf(s) < 0) ? (byte) 48 : (byte) 50;
                }
                // The threshold is a range "low~high" with swapped bounds reordered: "10~5" with
                // value 7 becomes 5..10 and gives 48; the bounds are inclusive.
                case 9: {
                    final String[] split = s
                            .split("~");
                    float floatValue = Float.parseFloat(split[0]);
                    float floatValue2 = Float.parseFloat(split[1]);
                    final float floatValue3 = Float.parseFloat(s2);
                    if (floatValue > floatValue2) {
                        final float n = floatValue;
                        floatValue = floatValue2;
                        floatValue2 = n;
                    }
                    return ((floatValue3 >= floatValue) && (floatValue3 <= floatValue2)) ? (byte) 48
                            : (byte) 50;
                }
                // Normal only outside the range, with exclusive bounds: "5~10" with value 12 gives
                // 48, while 10 gives 50.
                case 10: {
                    final String[] split = s
                            .split("~");
                    float floatValue = Float.parseFloat(split[0]);
                    float floatValue2 = Float.parseFloat(split[1]);
                    final float floatValue3 = Float.parseFloat(s2);
                    if (floatValue > floatValue2) {
                        final float n = floatValue;
                        floatValue = floatValue2;
                        floatValue2 = n;
                    }
                    return ((floatValue3 > floatValue2) || (floatValue3 < floatValue)) ? (byte) 48
                            : (byte) 50;
                }
                // Abnormal when equal, the inverse of case 5.
                case 11: {
                    return valuesEqual(s2, s) ? (byte) 50 : (byte) 48;
                }
                // Unknown condition codes never raise a status.
                default: {
                    return 48;
                }
            }
        } catch (NumberFormatException ex) {
            // Any unparsable number in a numeric condition counts as abnormal.
            return 50;
        }
    }

    /**
     * Starts at 0, so the first sound is never throttled.
     */
    private static long _lastPlayTime = 0L;
    /**
     * Maps item name to the last abnormal code as a string; an absent name means normal or not yet
     * seen.
     */
    private static Hashtable _watchValuesTable = new Hashtable();

}
