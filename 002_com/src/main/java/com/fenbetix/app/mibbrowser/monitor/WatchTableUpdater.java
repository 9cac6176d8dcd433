/*
 * Fills a Swing watch table by running SNMP queries for monitor rules and turning each answer or
 * failure into a WatchRecord row with a status code. getSnmpTableModel clears the model and
 * submits one WatchTask per rule to a thread pool, handing each task a shared map of named
 * expressions. execute queries one rule's agent, either through an expression or a get, get-next
 * or subtree request, and adds rows through createWatchTableObject. createWatchTableObject grades
 * each value with getValueNormalCode and plays a throttled alert sound based on static
 * per-rule-name state shared by all threads. The remove methods ask for confirmation before
 * deleting Get Subtree rows.
 */
package com.fenbetix.app.mibbrowser.monitor;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.ExpressionRegistry;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibExpression;
import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.rules.TrapAction;
import com.fenbetix.net.TimeoutException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class WatchTableUpdater implements Serializable
{
    /**
     * Blocks until every queued task has finished, so callers get a model that is already
     * populated when this returns.
     */
    private static void getSnmpTableModel(WatchItemTableModel model, MonitorRule[] rules)
    {
        if (model == null)
            return;

        model.clearData();
        // A pooled executor created with 20, which caps how many rules are queried in parallel.
        PooledExecutor service = new PooledExecutor(20);
        HashMap xpressions = new HashMap();
        // Only rules whose OID starts with "IDX:" contribute expressions; the map is keyed by
        // expression name so execute can find one by the text after "@".
        for (int i = 0; i < rules.length; i++)
        {
            String o = rules[i].getOid();
            if (o.startsWith("IDX:"))
            {
                MibExpression xp = ExpressionRegistry.getExpressionByOID(o);
                if (xp != null)
                {
                    xpressions.put(xp.getExpressionName(), xp);
                }
            }

        }
        for (int i = 0; i < rules.length; i++)
        {
            try
            {
                // An interruption while submitting is logged and that rule is skipped, so its row
                // never appears.
                service.execute(new WatchTask(model, rules[i], xpressions)); // make run in parallel

            }
            catch (InterruptedException ex)
            {
                Logger2.error(ex);
            }
        }
        // Queued tasks still run after shutdown; the wait below then returns once they are done,
        // and any failure of the wait is ignored.
        service.shutdownAfterProcessingCurrentlyQueuedTasks();
        try
        {
            service.awaitTerminationAfterShutdown();
        }
        catch (Exception ex1)
        {

        }
    }



    /**
     * Builds a fresh model and fills it synchronously through getSnmpTableModel.
     */
    public static WatchItemTableModel getNewSnmpTableModel(MonitorRule[] rules)
    {
        WatchItemTableModel model = new WatchItemTableModel();
        getSnmpTableModel(model, rules);
        return model;
    }

    public static void removeRowByID(WatchItemTableModel model, int ruleID)
    {
        if (model == null)
            return;

        model.removeRowByID(ruleID);
    }

    /**
     * Returns null when the model is null or the user declines a confirmation; otherwise returns
     * the model's result for the removal.
     */
    public static int[] removeMultiRow(WatchItemTableModel model, int[] rowIndexes)
    {
        if (model == null)
            return null;

        // Holds the parent OID last confirmed, so a run of selected rows from the same subtree
        // asks only once; selecting rows of A, then B, then A again asks three times.
        String getSubtreeOID = null;
        for (int i = 0; i < rowIndexes.length; i++)
        {
            WatchRecord r = model.getRowObject(rowIndexes[i]);
            if ("Get Subtree".equalsIgnoreCase(r.getOperation()))
            {
                if (getSubtreeOID == null || !getSubtreeOID.equals(r.getParentOID()))
                {
                    String message = "This node (" + r.getParentOID() +
                        ") is part of Get-Subtree watch. Do you really want to remove all other related Get-Subtree nodes?";
                    int CWitem = JOptionPane.showConfirmDialog(WatchPanel.getInstance(), message,
                        MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
                    // One refusal cancels the whole removal, including rows that were not part of
                    // a subtree.
                    if (CWitem != JOptionPane.YES_OPTION)
                        return null;

                    getSubtreeOID = r.getParentOID();
                }
            }
        }

        return model.removeMultiRow(rowIndexes);
    }

    /**
     * Returns -1 for a null model or a declined confirmation, otherwise the model's result.
     */
    public static int removeRow(WatchItemTableModel model, int rowIndex)
    {
        if (model == null)
            return -1;

        WatchRecord r = model.getRowObject(rowIndex);

        if ("Get Subtree".equalsIgnoreCase(r.getOperation()))
        {
            String message =
                "This node is part of a Get-Subtree operation. Do you really want to remove all the related subtree nodes?";
            int CWitem = JOptionPane.showConfirmDialog(WatchPanel.getInstance(), message,
                MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
            if (CWitem != JOptionPane.YES_OPTION)
                return -1;
        }

        return model.removeRow(rowIndex);
    }



    /**
     * Maps a rule name to the last non-normal status string seen for it; an absent key means the
     * last value was normal or never recorded, which is what lets the sound fire only on a
     * transition.
     */
    private static Hashtable _watchValuesTable = new Hashtable();

    /**
     * The rule supplies the identity, agent, threshold and actions; o is the OID of this
     * particular row, which for subtree results differs from the rule's own OID.
     */
    private static WatchRecord createWatchTableObject(MonitorRule mRule, String o, String snmpType,
        String value, String strRawValue, long queryTime, int errorValue)
    {
        WatchRecord item = new WatchRecord();
        item.setRawValue(strRawValue);
        item.setParentOID(mRule.getOid());
        item.setID(mRule.getID());
        item.setOID(o);
        item.setAgentIP(mRule.getAgentProperties().getIpAddress());
        item.setName(mRule.getName());
        item.setThreshold(mRule.getThreshold());
        item.setCondition(mRule.getCondition());
        item.setAgentPort(mRule.getAgentProperties().getPort());
        item.setQueryTime(queryTime);
        item.setActions(mRule.getActions());

        String key = mRule.getName();
        // A non-null snmpType means data was received; null means the caller is reporting a
        // failure.
        byte valueStatusCode = -1;
        if (snmpType != null) //OK, data received
        {
            valueStatusCode = getValueNormalCode(mRule.getThreshold(), mRule.getCondition(), strRawValue);
            if (MainFrame.getConfig().isPlaySound().equals("true"))
            {
                String oldState = (String)_watchValuesTable.get(key);
                // valueStatusCode is 48 or 50 here, and the char '0' also equals 48, so this fires
                // only when a normal or unseen rule becomes non-normal.
                if (oldState == null && valueStatusCode != '0')
                {
                    playSound();
                }

                if (valueStatusCode != '0')
                {
                    _watchValuesTable.put(key, "" + valueStatusCode);
                }
                else
                {
                    _watchValuesTable.remove(key);
                }
            }
            item.setValueStatusCode(valueStatusCode);
            item.setValue(value);
            item.setDataType(snmpType);

        }
        else //error occurrs
        {
            // Failure rows get status 50 and always mark the rule as non-normal in the sound
            // table.
            item.setValueStatusCode((byte)50);
            item.setValue(value);
            boolean play = MainFrame.getConfig().isPlaySound().equals("true");
            if (play)
            {
                String oldState = (String)_watchValuesTable.get(key);
                if (oldState == null)
                {
                    playSound();
                }
                _watchValuesTable.put(key, "50");
            }
        }

        item.setOperation(MonitorValueConverter.convertOperationToString(mRule.getOperation()));

        // A non-zero error value, such as a PDU error status or the 51 and 53 set by execute,
        // overrides whatever status was computed above.
        if (errorValue != 0)
        {
            item.setValueStatusCode((byte)errorValue);
        }

        return item;
    }

    private static long _lastPlayTime = 0;
    /**
     * Shared timestamp across threads limits the alert to once per 10000 ms; calls inside that
     * window are dropped rather than queued.
     */
    private static void playSound()
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime - _lastPlayTime > 10000)
        {
            TrapAction.playSound(null);
            _lastPlayTime = currentTime;
        }
    }

    /**
     * Returns true when the query finished without an exception; in every outcome at least one row
     * is added, since the finally block adds a failure row when no data row was made.
     */
    public static boolean execute(WatchItemTableModel model, MonitorRule mRule, HashMap<String, MibExpression> expMap)
    {
        if (model == null)
            return false;

        SnmpPdu pdu = null;
        String value = null;
        SnmpSession agent = null;
        Oid oid = null;
        String snmpType = null;
        // Failure rows and expression rows fall back to this raw value when nothing else is known.
        String strRawValue = "0"; //always use 0 as default raw value
        WatchRecord item = null;

        long startTime = System.currentTimeMillis();
        int errorValue = 0;
        boolean result = false;
        try
        {
            AgentProperties props =
                mRule.getAgentProperties();

            agent = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), props);
            VarBind[] vBind = null;
            if (agent != null)
            {
                // Applied before any request, so each query below, including expression
                // evaluation, uses this timeout.
                agent.setTimeout(5000);

                String o = mRule.getOid();
                // Expression OIDs have the form IDX:<index>@<name>; for example "IDX:3@cpu" passes
                // index "3" to the expression named "cpu".
                if (expMap != null && expMap.size() > 0 && o.startsWith("IDX:"))
                {
                    String expressionName = o.substring(o.indexOf("@") + 1);
                    MibExpression xp = expMap.get(expressionName);
                    if (xp != null)
                    {

                        {
                            // A result of Double.MAX_VALUE adds no row here; snmpType stays null,
                            // so the finally block adds a row with a null value instead.
                            double val = xp.getResult(agent, o.substring(4, o.indexOf("@")), mRule.getID());
                            if (val != Double.MAX_VALUE)
                            {
                                // Formats with no grouping and at most three decimals, so 12.34567
                                // becomes "12.346" followed by the expression's unit.
                                DecimalFormat f = new DecimalFormat("#");
                                f.setMaximumFractionDigits(3);
                                String unit = xp.getUnit();
                                value = f.format(val) + " " + unit;
                                snmpType = "Expression";

                                item = createWatchTableObject(mRule, o, snmpType, value, String.valueOf(val), startTime, errorValue);
                                model.addItem(item);
                            }
                            result = true;

                        }

                    }
                    else
                    {
                        Logger2.error("null expression. o: " + o);
                        result = false;
                    }
                    // Returning here still runs the finally block, which closes the session and
                    // adds a failure row if none was added.
                    return result;

                }
                else
                {
                    oid = MibLoader.lookupOID(o);
                    // Operations 1, 2 and 3 select get, get-next and subtree; any other value
                    // leaves vBind null, so only the failure row from finally is added.
                    switch (mRule.getOperation())
                    {
                        case 1: {
                            pdu = agent.snmpGetRequest(oid);
                            vBind = pdu.getVarBinds();

                            break;
                        }
                        case 2: {
                            pdu = agent.snmpGetNextRequest(oid);
                            vBind = pdu.getVarBinds();

                            break;
                        }
                        case 3: {
                            vBind = agent.snmpGetSubtree(oid);
                            break;
                        }
                    }
                }
            }

            // Only get and get-next produce a PDU; its error status is passed to every row and
            // overrides their computed status.
            if (pdu != null)
                errorValue = pdu.getErrorStatus();

             
            // Each returned binding becomes its own row, named by the binding's OID, which is how
            // one subtree rule yields many rows.
            if (vBind != null && vBind.length > 0)
            {
                for (int i = 0; i < vBind.length; i++)
                {
                    strRawValue = vBind[i].getValue().toString();
                    value = EmailForwarder.translateVarBindValue(vBind[i], null);
                    snmpType = SnmpTypeHelper.getSnmpType(vBind[i].getValue());
                    item = createWatchTableObject(mRule, vBind[i].getName().toString(), snmpType, value, strRawValue, startTime, errorValue);
                    model.addItem(item);
                }
            }
            // Reached also when the agent is null or no bindings came back; the finally block then
            // supplies the only row.
            result = true;

        }
        catch (TimeoutException ex)
        {
            Logger2.warn("Timed out");
            MainFrame.setStatusMessage("Request timed out:" + oid);
            value = "timeout";
            // Timeout and IO failures both report 51, while other throwables report 53; these
            // values override the status of the failure row.
            errorValue = 51;
            result = false;
        }
        catch (java.io.IOException ex)
        {
            Logger2.error("watch, io error");
            value = "IO exception occurred";
            MainFrame.setStatusMessage("IO exception occurred:" + oid);
            errorValue = 51;
            result = false;

        }
        catch (Throwable ex)
        {
            Logger2.error(ex);
            value = "error occurred";
            MainFrame.setStatusMessage("Exception occurred:" + oid);
            errorValue = 53; // watch table's value code for exception;
            result = false;
        }
        finally
        {
            // no row was added yet, so add one showing the failure
            if (snmpType == null)
            {
                // If an exception happened after some binding rows were added, snmpType is already
                // set and no extra failure row appears.
                item = createWatchTableObject(mRule, mRule.getOid(), null, value, strRawValue, startTime, errorValue);
                model.addItem(item);
            }
            if (agent != null)
            {
                agent.close();
            }
        }

        return result;
    }

    /**
     * if values are both number, it uses float comparison otherwise, string comparison
     * returns whether value equals threshold
     */
    static boolean compareValues(String value, String threshold)
    {
        // they are numbers
        if (StringUtil.isNumeric(value))
        {
            // Numeric comparison makes "5" and "5.0" equal, while a numeric value against
            // non-numeric text falls back to exact string matching.
            if (StringUtil.isNumeric(threshold))
            {
                return (Float.parseFloat(value) == Float.parseFloat(threshold));
            }
        }
        // value must not be null here; getValueNormalCode checks that before calling.
        return value.equals(threshold);
    }

    /*
     Returns 48 when the value meets the rule's condition (or there is no threshold to check),
     50 when it does not, is empty or cannot be parsed.
     */
    private static byte getValueNormalCode(String threshold, int condition, String value)
    {
        // No threshold means nothing to test, so the value counts as normal even if it is blank.
        if (threshold == null || threshold.trim().length() == 0)
        {
            return 48;
        }
        if (value == null || value.trim().length() == 0)
        {
            return 50;
        }
        try
        {
            // Conditions 4 and 6 are strict less-than and greater-than with value on the left, 5
            // and 11 equal and not equal, 7 and 8 substring present and absent, 9 and 10 inside
            // and outside a range.
            switch (condition)
            {
                case 4: {
                    float f1 = Float.parseFloat(threshold);
                    float f2 = Float.parseFloat(value);
                    return (byte) (f2 < f1 ? 48 : 50);
                }
                case 5: {
                    return (byte) (compareValues(value, threshold) ? 48 : 50);
                }
                case 6: {
                    float f9 = Float.parseFloat(threshold);
                    float f8 = Float.parseFloat(value);
                    return (byte) (f8 > f9 ? 48 : 50);
                }
                case 7: {
                    int i = value.indexOf(threshold);
                    return (byte) (i > -1 ? 48 : 50);
                }
                case 8: {
                    int i = value.indexOf(threshold);
                    return (byte) (i < 0 ? 48 : 50);
                }
                // Range thresholds are written as "low~high" and the order of the bounds does not
                // matter; "90~10" with value "50" is swapped to 10 and 90, then reported as
                // inside.
                case 9: {
                    String[] ranges = threshold.split("~");
                    float a = Float.parseFloat(ranges[0]);
                    float b = Float.parseFloat(ranges[1]);
                    float v = Float.parseFloat(value);
                    if (a > b) //make a the smaller bound and b the bigger one
                    {
                        float temp = a;
                        a = b;
                        b = temp;
                    }
                    // Both bounds are inclusive, so value "10" against "10~90" is in range and
                    // gives 48.
                    boolean result = (v > a && v < b) || v == b || v == a;
                    return (byte) (result ? 48 : 50);
                }
                case 10: {
                    String[] ranges = threshold.split("~");
                    float a = Float.parseFloat(ranges[0]);
                    float b = Float.parseFloat(ranges[1]);
                    float v = Float.parseFloat(value);
                    if (a > b) //make a the smaller bound and b the bigger one
                    {
                        float temp = a;
                        a = b;
                        b = temp;
                    }
                    // Strictly outside, so a value equal to either bound gives 50 for this
                    // condition.
                    boolean result = (v < a) || (v > b);
                    return (byte) (result ? 48 : 50);
                }
                case 11: {
                    return (byte) (compareValues(value, threshold) ? 50 : 48);
                }
                // Any condition number not listed above is treated as normal.
                default:
                    return 48;
            }
        }
        catch (NumberFormatException ex)
        {
            // A threshold or value that is not a number, for conditions that parse floats, is
            // reported as out of range.
            return 50;
        }
    }



}
