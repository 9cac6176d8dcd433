/*
 * Polls SNMP watches, turns each answer into a MibNodeInfo row of a WatchTableModel, and asks for
 * confirmation before removing rows that belong to a Get-Subtree watch. pollWatches creates a
 * model and pollAll fills it by running one PollTask per watch on a pool of up to 20 threads,
 * waiting for all of them before returning. Each pollWatch sends a Get, GetNext or Get-Subtree
 * request and adds a row per returned binding, or a single row carrying an error status; createRow
 * fills each row and evaluateThreshold sets its status from the watch's threshold and condition.
 * When WatchItem.singlePass is set, each loop here stops after its first element.
 */
package com.fenbetix.app.mibbrowser.watch;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.app.mibbrowser.SnmpUtil;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;

import java.io.IOException;
import java.io.Serializable;

import javax.swing.JOptionPane;

public class WatchUtil
    implements Serializable
{

    public WatchUtil()
    {
    }

    /**
     * Blocks until every queued poll has finished; the tasks add rows to the same model from pool
     * threads.
     */
    private static void pollAll(WatchTableModel model, WatchItem items[])
    {
        boolean singlePass = WatchItem.singlePass;
        if(model == null)
            return;
        // Earlier rows are dropped so the model holds only this round's results.
        model.clearRows();
        PooledExecutor poolExe = new PooledExecutor(20);
        int i = 0;
        int length = items.length;
        // The loop ends at the end of the array, at once for an empty one; with singlePass it
        // stops after the first watch.
        do
        {
            if(i >= length)
                break;
            WatchItem item = items[i];
            try
            {
                poolExe.execute(new PollTask(model, item));
            }
            catch(InterruptedException e)
            {
                // An interrupted submit is logged and only that watch is skipped; the others are
                // still queued.
                Logger.error(e);
            }
            i++;
        } while(!singlePass);
        // No further tasks are accepted, but all already queued ones run before the pool ends; an
        // exception while waiting is ignored.
        poolExe.shutdownAfterProcessingCurrentlyQueuedTasks();
        try
        {
            poolExe.awaitTerminationAfterShutdown();
        }
        catch(Exception exception) { }
    }

    /**
     * Returns a fresh model only after every poll has ended, so a caller never sees it half
     * filled.
     */
    public static WatchTableModel pollWatches(WatchItem items[])
    {
        WatchTableModel model = new WatchTableModel();
        pollAll(model, items);
        return model;
    }

    /**
     * A null model is ignored; otherwise the given value is passed to removeById.
     */
    public static void removeRow(WatchTableModel model, int row)
    {
        if(model == null)
            return;
        model.removeById(row);
    }

    /**
     * Asks once for each run of consecutive Get-Subtree rows sharing an OID: rows with OIDs A, A,
     * B give two prompts, one for both A rows and one for B. Declining any prompt returns null and
     * removes nothing; otherwise the result of removeByIds is returned. With singlePass only the
     * first row is checked.
     */
    public static int[] confirmRemoveRows(WatchTableModel model, int rows[])
    {
        boolean singlePass = WatchItem.singlePass;
        if(model == null)
            return null;
        String lastOid = null;
        int i = 0;
        int rowslen = rows.length;
        do
        {
            if(i >= rowslen)
                break;
            // Each selected value is used as an index into the model's row list.
            MibNodeInfo info = (MibNodeInfo)model.getRows().get(rows[i]);
            if("Get Subtree".equalsIgnoreCase(info.getAccess()))
            {
                if(lastOid == null || !lastOid.equals(info.getOid()) || singlePass)
                {
                    String msg = "This node (" + info.getOid() + ") is part of Get-Subtree watch. Do you really want to remove all other related Get-Subtree nodes?";
                    int n = JOptionPane.showConfirmDialog(WatchPanel.getInstance(),
                            msg, MibBrowserUtil.getString("Confirmation"), 0);
                    if(n != 0)
                        return null;
                    lastOid = info.getOid();
                }
            }
            i++;
        } while(!singlePass);
        return model.removeByIds(rows);
    }

    /**
     * Single-row form: returns -1 for a null model or a declined prompt, otherwise the result of
     * removeAt.
     */
    public static int confirmRemoveRow(WatchTableModel model, int row)
    {
        if(model == null)
            return -1;
        MibNodeInfo info = (MibNodeInfo)model.getRows().get(row);
        if("Get Subtree".equalsIgnoreCase(info.getAccess()))
        {
            int n = JOptionPane.showConfirmDialog(WatchPanel.getInstance(), "This node is part of a Get-Subtree operation. Do you really want to remove all the related subtree nodes?", MibBrowserUtil
                    .getString("Confirmation"), 0);
            if(n != 0)
                return -1;
        }
        return model.removeAt(row);
    }

    /**
     * Stores the poll result in MibNodeInfo's fields: alias holds the returned value, oid the
     * watched OID, index the watch id, description the OID actually returned, name the agent IP,
     * label the watch name, hint the threshold, level the condition code and order the agent port.
     * All rows of one poll share its timestamp.
     */
    private static MibNodeInfo createRow(WatchItem item, String oid, String type, String resultFormat, String resultValue, long timestamp, int errorStatus)
    {
        MibNodeInfo info = new MibNodeInfo();
        info.setAlias(resultValue);
        info.setOid(item.getOid());
        info.setIndex(item.getId());
        info.setDescription(oid);
        info.setName(item.getAgentProperties().getIpAddress());
        info.setLabel(item.getName());
        info.setHint(item.getThreshold());
        info.setLevel(item.getCondition());
        info.setOrder(item.getAgentProperties().getPort());
        info.setTimestamp(timestamp);
        info.setNode(item.getNode());
        // A type is known only when a binding arrived, so only then is the status taken from
        // evaluateThreshold; otherwise, or under singlePass, the status is 50.
        if(type != null)
        {
            info.setStatus(evaluateThreshold(item.getThreshold(), item.getCondition(), resultValue));
            info.setFormat(resultFormat);
            info.setSyntax(type);
            if(WatchItem.singlePass)
            {
                info.setStatus((byte)50);
                info.setFormat(resultFormat);
            }
        } else
        {
            info.setStatus((byte)50);
            info.setFormat(resultFormat);
        }
        // The access column holds the operation's name, the text confirmRemoveRows compares with
        // "Get Subtree".
        info.setAccess(WatchFormat.operationName(item.getOperation()));
        // A non-zero error status, from the response PDU or from a caught exception (51, 52 or
        // 53), overrides the threshold status.
        if(errorStatus != 0)
            info.setStatus((byte)errorStatus);
        return info;
    }

    /**
     * Returns true when the request completed without exception, even if no bindings came back,
     * and false after a timeout, I/O error or any other exception.
     */
    public static boolean pollWatch(WatchTableModel model, WatchItem item)
    {
        boolean singlePass = WatchItem.singlePass;
        if(model == null)
            return false;
        SnmpSession session = null;
        SnmpOID oid = null;
        SnmpPdu pdu = null;
        Object result = null;
        String resultFormat = null;
        String resultValue = "0";
        String type = null;
        long timestamp = System.currentTimeMillis();
        int errorStatus = 0;
        try
        {
            AgentProperties ap = item.getAgentProperties();
            SnmpVarBind binds[] = null;
            // A null session, or an operation code other than 1 to 3, leaves binds null, and the
            // finally block then adds one row with a null format.
            session = SnmpUtil.createSnmpSession(MainFrame.getConfig(), ap);
            if(session != null)
            {
                // Each request waits at most this long before the session gives up with
                // TimeoutException.
                session.setTimeout(5000);
                oid = MibUtil.getOID(item.getOid());
                switch(item.getOperation())
                {
                case 1: // '\001'
                    pdu = session.snmpGetRequest(oid);
                    binds = pdu.getVarBinds();
                    break;

                case 2: // '\002'
                    pdu = session.snmpGetNextRequest(oid);
                    binds = pdu.getVarBinds();
                    break;

                // Get-Subtree returns bindings directly with no PDU, so its error status stays 0.
                case 3: // '\003'
                    binds = session.snmpGetSubtree(oid);
                    break;
                }
            }
            if(pdu != null)
                errorStatus = pdu.getErrorStatus();
            // Each binding adds one row: a Get-Subtree returning three bindings adds three rows
            // with the same watched OID and timestamp but three different returned names and
            // values.
            if(binds != null && binds.length > 0)
            {
                int i = 0;
                int length = binds.length;
                do
                {
                    if(i >= length)
                        break;
                    resultValue = binds[i].getValue().toString();
                    resultFormat = SnmpRequestThread.formatBind(binds[i], null);
                    type = SnmpTypes.typeName(binds[i].getValue());
                    model.addRow(createRow(item, binds[i].getName().toString(), type, resultFormat, resultValue, timestamp, errorStatus));
                    i++;
                } while(!singlePass);
            }
            return true;
        }
        catch(TimeoutException e)
        {
            Logger.warn((Object)"Timed out");
            MainFrame.setStatusMessage("Request timed out:" + oid);
            resultFormat = "timeout";
            errorStatus = 51;
        }
        catch(IOException e)
        {
            Logger.error("watch, io error");
            MainFrame.setStatusMessage("IO exception occurred:" + oid);
            resultFormat = "IO exception occurred";
            errorStatus = 52;
        }
        catch(Exception e)
        {
            Logger.error(e);
            MainFrame.setStatusMessage("Exception occurred:" + oid);
            resultFormat = "error occurred";
            errorStatus = 53;
        }
        finally
        {
            // Runs before the return true as well; whenever no binding set a type, for example an
            // empty reply or an exception before the first binding, one row for the watched OID
            // records the result with value "0". The session is closed in every case.
            if(type == null)
                model.addRow(createRow(item, item.getOid(), null, resultFormat, resultValue, timestamp, errorStatus));
            if(session != null)
                session.close();
        }
        return false;
    }

    /**
     * Returns 0 when the value meets the condition and 50 when it does not, is blank, or fails to
     * parse. A blank threshold, or a condition code not handled below, gives 0.
     */
    private static byte evaluateThreshold(String threshold, int cond, String currentValue)
    {
        if(threshold != null && threshold.trim().length() != 0)
        {
            if(currentValue == null || currentValue.trim().length() == 0)
                return 50;
            try
            {
                switch(cond)
                {
                // Codes 4, 6, 5 and 11 compare as floats for less than, greater than, equal and
                // not equal: code 4 with threshold "10" gives 0 for value "7" and 50 for "12".
                case 4: // '\004'
                {
                    float thres = Float.parseFloat(threshold);
                    float crt = Float.parseFloat(currentValue);
                    if(crt < thres)
                        return 0;
                    else
                        return 50;
                }

                case 6: // '\006'
                {
                    float thres = Float.parseFloat(threshold);
                    float crt = Float.parseFloat(currentValue);
                    if(crt > thres)
                        return 0;
                    else
                        return 50;
                }

                case 5: // '\005'
                {
                    float thres = Float.parseFloat(threshold);
                    float crt = Float.parseFloat(currentValue);
                    if(crt == thres)
                        return 0;
                    else
                        return 50;
                }

                case 11: // '\013'
                {
                    float thres = Float.parseFloat(threshold);
                    float crt = Float.parseFloat(currentValue);
                    if(crt != thres)
                        return 0;
                    else
                        return 50;
                }

                // Code 10 is met outside the range, with reversed bounds swapped first: threshold
                // "20-5" becomes min 5, max 20, so value "25" gives 0 and "12" gives 50.
                case 10: // '\n'
                {
                    String minMax[] = threshold.split("-");
                    float min = Float.parseFloat(minMax[0]);
                    float max = Float.parseFloat(minMax[1]);
                    float crt = Float.parseFloat(currentValue);
                    if(min > max)
                    {
                        float tmp = min;
                        min = max;
                        max = tmp;
                    }
                    boolean isOutOfRun = crt > max || crt < min;
                    if(isOutOfRun)
                        return 0;
                    else
                        return 50;
                }

                // Code 9 is met inside the range, both ends included: with "5-20" the values 5, 12
                // and 20 all give 0.
                case 9: // '\t'
                {
                    String minMax[] = threshold.split("-");
                    float min = Float.parseFloat(minMax[0]);
                    float max = Float.parseFloat(minMax[1]);
                    float crt = Float.parseFloat(currentValue);
                    if(min > max)
                    {
                        float tmp = min;
                        min = max;
                        max = tmp;
                    }
                    boolean isInRun = crt >= min && crt <= max;
                    if(isInRun)
                        return 0;
                    else
                        return 50;
                }

                // Codes 7 and 8 test case-sensitive containment: 7 is met when the value contains
                // the threshold text, for example "up" in "link up", and 8 when it does not.
                case 7: // '\007'
                    if(currentValue.indexOf(threshold) > -1)
                        return 0;
                    else
                        return 50;

                case 8: // '\b'
                    if(currentValue.indexOf(threshold) < 0)
                        return 0;
                    else
                        return 50;
                }
            }
            catch(NumberFormatException | ArrayIndexOutOfBoundsException e)
            {
                return 50;
            }
            return 0;
        } else
        {
            return 0;
        }
    }
}
