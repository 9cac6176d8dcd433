/*
 * Queries the same OID on two SNMP agents from a background thread and shows the results side by
 * side in a comparison tab. run builds the tab and table and opens one session per agent through
 * createSession, which also fixes the oid field. It then issues the chosen request type on both
 * agents, fills parallel item and value vectors through addItem or the collectors, and lines the
 * two lists up in mergeValues. Rows found on only one agent, or whose values differ, get a blue
 * foreground. Static flags record whether a comparison is running and which operation it is; reset
 * clears them, and stopAction can cancel from another thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.core.SnmpErrorStatus;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.ForegroundColorTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A thread which runs the query operation on two agents and compares the results;
 * <br>
 * It sets query's values and column names to the special Table Model, and
 * creates Table which will be set in the Comparison Tab; and updates Status Bar.
 */

public class DeviceComparator extends Thread
{
    private ForegroundColorTable table;
    private ComparisonTableModel model;

    private String operation;
    /**
     * Read only through toString in createSession, which derives the oid field from it.
     */
    private Object startOid;

    /**
     * Set by createSession, falling back to ".1.3", so both sessions must be created before any
     * request is sent.
     */
    private String oid;

    private AgentProperties agentOne;
    private AgentProperties agentTwo;

    private SnmpSession sessionOne;
    private SnmpSession sessionTwo;

    /**
     * Parallel vectors: index i of an items vector belongs with index i of the matching values
     * vector.
     */
    private Vector itemsOne;
    private Vector itemsTwo;

    private Vector valuesOne;
    private Vector valuesTwo;

    /**
     * mergedValuesTwo receives agent one's values and mergedValuesOne agent two's; addRow takes
     * them in that order, matching the column names, which put agent one first.
     */
    private Vector mergedItems;
    private Vector mergedValuesTwo;
    private Vector mergedValuesOne;

    /**
     * Static, so the flag and label are shared by every comparator instance.
     */
    private static boolean comparing = false;
    private static String compareOperation = "";

    /**
     * Set by stopAction on another thread and checked in run to silence errors and pick the paused
     * branch.
     */
    private boolean stopRequested = false;

    public DeviceComparator(String operation, Object startOid, AgentProperties agentOne, AgentProperties agentTwo)
    {
        model = new ComparisonTableModel();
        String[] names = new String[2];
        names[0] = MibBrowserUtil.getString("Value") + " ( " + agentOne.toString() + " )";
        names[1] = MibBrowserUtil.getString("Value") + " ( " + agentTwo.toString() + " )";
        model.setColumnNames(names);

        table = new ForegroundColorTable(model);

        this.operation = operation;
        this.startOid = startOid;
        this.agentOne = agentOne;
        this.agentTwo = agentTwo;

        itemsOne = new Vector();
        itemsTwo = new Vector();

        valuesOne = new Vector();
        valuesTwo = new Vector();

        mergedItems = new Vector();
        mergedValuesTwo = new Vector();
        mergedValuesOne = new Vector();
    }

    public static boolean isComparing()
    {
        return comparing;
    }

    public static String getCompareOperation()
    {
        return compareOperation;
    }
    /**
     * Passing true also sets the label to "compare devices"; passing false leaves the label as it
     * is.
     */
    public static void setComparing(boolean b){
        comparing=b;
        if(b) {
            compareOperation = "compare devices";
        }
    }

    @Override
    public void run()
    {
        Timer timer=null;

        try
        {
            ComparisonTab tab = new ComparisonTab(this);
            tab.setLayout(new BorderLayout());
            tab.add(new JScrollPane(table), BorderLayout.CENTER);

            MainTabbedPane tabbedPane = MainTabs.getMainTabbedPane();
            String title = "Device Comparison";

            tabbedPane.addTab(title, tab, tab.getCloseListener());
            tabbedPane.setSelectedComponent(tab);

            // Replaces the generic label with the actual request type for the duration of the run.
            compareOperation = operation;
            // The timer fires every 200 ms on the Swing event thread and is stopped in the outer
            // finally, whichever way run exits.
            timer=new Timer(200,new RefreshTimerListener(operation));
            timer.start();

            // createSession returns null when the session constructor throws, so both sessions are
            // created before either is checked.
            sessionOne = createSession(agentOne);
            sessionTwo = createSession(agentTwo);

            if (sessionOne == null)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent one."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                // The outer finally still stops the timer and calls reset again; reset only
                // assigns fixed values, so repeating it is harmless.
                reset();
                return;
            }
            if (sessionTwo == null)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent two."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
                reset();
                return;
            }

            try
            {

                // An operation matching none of these branches sends no request, leaves both lists
                // empty and ends in the no-data dialog below.
                if (operation.equals(RequestType.GET))
                {
                    // addItem adds nothing when checkError reports an error, so a failure on one
                    // agent leaves that side empty and every row from the other agent shows N/A.
                    addItem(itemsOne, valuesOne, sessionOne.snmpGetRequest(oid));
                    addItem(itemsTwo, valuesTwo, sessionTwo.snmpGetRequest(oid));
                } else if (operation.equals(RequestType.GETNEXT))
                {
                    addItem(itemsOne, valuesOne, sessionOne.snmpGetNextRequest(oid));
                    addItem(itemsTwo, valuesTwo, sessionTwo.snmpGetNextRequest(oid));
                } else if (operation.equals(RequestType.GETSUBTREE))
                {
                    sessionOne.snmpGetSubtree(oid, new WalkCollectorOne(itemsOne, valuesOne));
                    sessionTwo.snmpGetSubtree(oid, new VarBindCollector(itemsTwo, valuesTwo));
                } else if (operation.equals(RequestType.WALK))
                {
                    sessionOne.snmpWalk(oid, new WalkCollectorOne(itemsOne, valuesOne));
                    sessionTwo.snmpWalk(oid, new VarBindCollector(itemsTwo, valuesTwo));
                }

                // This return skips the table update, but the finally blocks still close the
                // sessions, stop the timer and reset the flags.
                if (itemsOne.isEmpty() && itemsTwo.isEmpty())
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.NO_DATA_AVAILABLE);
                    return;
                }
                // mergeValues removes entries from itemsTwo and valuesTwo as it matches them, so
                // those vectors are consumed here.
                mergeValues(itemsOne, itemsTwo, valuesOne, valuesTwo);
            }

            catch (SnmpTimeoutException e)
            {
                // A request cut short by stopAction closing the sessions is expected, so no dialog
                // is shown then.
                if (!stopRequested) JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP request timed out", "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (Exception e)
            {
                if (!stopRequested)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                    Logger2.error(e);
                }
            }

            finally
            {
                // Sessions whose state string reads "Stopped" are not closed a second time.
                if (sessionOne != null)
                    if (!sessionOne.getStateString().equals("Stopped"))
                        sessionOne.close();
                if (sessionTwo != null)
                    if (!sessionTwo.getStateString().equals("Stopped"))
                        sessionTwo.close();
                reset();
            }

            table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!stopRequested)
            {
                model.addRow(mergedItems, mergedValuesTwo, mergedValuesOne);
                SwingUtilities.invokeLater(new ShowComparisonRunnable(this));
            } else
            {
                // On a stop no rows are added, so the colors recorded during merging are cleared.
                table.removeRowForegroundColor();
                MainFrame.setStatusMessage(MibBrowserUtil.getString("Pause comparing Devices."));

            }
            table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } finally
        {

            if(timer!=null)
            {
                timer.stop();
            }
            reset();
        }
    }

    /**
     * Sets the flag before closing the sessions, so run already sees it when the pending request
     * fails.
     */
    public void stopAction()
    {
        stopRequested = true;

        if (sessionOne != null) sessionOne.close();
        if (sessionTwo != null) sessionTwo.close();
    }

    private void reset()
    {
        compareOperation="";
        comparing=false;
        ResultStatus.setOK(false);
    }

    /**
     * Walks agent one's items in order and searches agent two's remaining items for each. Example:
     * one has A,B,D and two has B,C,D. A has no match and becomes a blue row with N/A for agent
     * two. B matches at the head of two and is removed from it, and its row is blue only if the
     * values differ. D matches at index 1, so C is first emitted as a blue agent-two-only row. The
     * result is A,B,C,D.
     */
    private void mergeValues(Vector itemsOne, Vector itemsTwo, Vector valuesOne, Vector valuesTwo)
    {
        boolean was;
        // Colors are keyed by absolute row index, so rows already in the table offset the new
        // ones.
        int rowCount = table.getRowCount();
        int row = 0;
        for (int i = 0, vector_itemsOneSize = itemsOne.size(); i < vector_itemsOneSize; i++)
        {
            was = false;
            for (int j = 0; j < itemsTwo.size(); j++)
            {
                // Items are matched by their string form, not by object identity.
                if (itemsOne.get(i).toString().equals(itemsTwo.get(j).toString()))
                {
                    // items of the second agent before the match exist only on the second agent
                    for (int k = 0; k < j; k++)
                    {
                        mergedItems.add(itemsTwo.get(0));
                        table.setRowForegroundColor(rowCount + row, Color.BLUE);
                        row++;
                        mergedValuesTwo.add("N/A");
                        mergedValuesOne.add(valuesTwo.get(0));
                        itemsTwo.remove(0);
                        valuesTwo.remove(0);
                    }

                    was = true;
                    mergedItems.add(itemsOne.get(i));
                    // The loop above has removed every earlier item from the front of valuesTwo,
                    // so index 0 now holds the matched entry.
                    if (!valuesOne.get(i).toString().equals(valuesTwo.get(0).toString()))
                    {
                        table.setRowForegroundColor(rowCount + row, Color.BLUE);
                    }
                    row++;
                    mergedValuesTwo.add(valuesOne.get(i));
                    mergedValuesOne.add(valuesTwo.get(0));
                    itemsTwo.remove(0);
                    valuesTwo.remove(0);
                    break;
                }
            }
            if (!(was))
            {
                mergedItems.add(itemsOne.get(i));
                table.setRowForegroundColor(rowCount + row, Color.BLUE);
                row++;
                mergedValuesTwo.add(valuesOne.get(i));
                mergedValuesOne.add("N/A");
            }
        }

        // Whatever remains in itemsTwo matched nothing in agent one and is appended as
        // agent-two-only rows.
        if (itemsTwo.isEmpty()) return;
        for (int i = 0; i < itemsTwo.size(); i++)
        {
            mergedItems.add(itemsTwo.get(i));
            table.setRowForegroundColor(rowCount + row, Color.BLUE);
            row++;
            mergedValuesTwo.add("N/A");
            mergedValuesOne.add(valuesTwo.get(i));
        }
    }

    /**
     * A PDU that fails checkError contributes no rows; otherwise each variable binding becomes one
     * row.
     */
    public static void addItem(Vector items, Vector values, SnmpPdu pdu)
    {
        if (!checkError(pdu)){
            return;
        }

        for (int i = 0; i < pdu.getVarBindCount(); i++)
        {
            addItem(items, values, pdu.getVarBind(i));
        }
    }

    public static void addItem(Vector items, Vector values, VarBind vb)
    {
        // When MIB translation returns null the raw OID string is used as the row name.
        String oid = vb.getName().toString();
        String name = MibLoader.translateOID(oid, false);
        if (name == null) name = oid;
        SnmpValue valueObj = vb.getValue();
        // A missing value becomes the empty string before translation, while the item keeps the
        // original SnmpValue, which may be null.
        String value = valueObj == null ? "" : valueObj.toString();
        value = MibLoader.translateValue(oid, value);
        items.add(new ComparisonItem(name, valueObj));
        values.add(value);
    }

    /**
     * Returns true only when the error status is zero or below and SNMPv3 authentication did not
     * fail; each failure shows its own error dialog.
     */
    public static boolean checkError(SnmpPdu pdu)
    {
        if (pdu.getErrorStatus() > 0)
        {
            // The positive error status is used directly as an index into ERR_STRINGS.
            JOptionPane.showMessageDialog(MainFrame.getFrame(), SnmpErrorStatus.ERR_STRINGS[pdu.getErrorStatus()],
                    MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (pdu.isSnmpV3AuthenticationFailed()) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("SNMPv3 authentication failed"),
                    MibBrowserUtil.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }


    private SnmpSession createSession(AgentProperties agent)
    {
        String ip = agent.getIpAddress();

        String readCommunity = agent.getReadCommunity();
        // Blank or null communities default to "public".
        if (readCommunity == null || readCommunity.trim().length() == 0) readCommunity = "public";

        String writeCommunity = agent.getWriteCommunity();
        if (writeCommunity == null || writeCommunity.trim().length() == 0) writeCommunity = "public";
        String oid = startOid.toString();
        if (oid == null || oid.trim().length() == 0) oid = ".1.3";
        int version = agent.getVersion();
        // below version 3 the session takes the version number minus one
        if (version < 3)
            version -= 1;

        SnmpSession s = null;
        try
        {
            s = new SnmpSession(ip, agent.getPort(), readCommunity,
                    writeCommunity,  version);

            s.setRetries(MainFrame.getConfig().getSnmpRetries());
            // The configured timeout is multiplied by 1000 before it is passed to setTimeout.
            s.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);

            if (agent.isSnmpV3())
            {
                String auth = agent.getAuth();
                // Any auth value other than "MD5" is mapped to HMAC-SHA-1.
                auth = auth.equals("MD5") ? "HMAC-MD5" : "HMAC-SHA-1";
                s.setV3Params(agent.getUser(), auth, agent.getAuthPasswd(), agent.getPriv(), agent.getPrivPasswd());
            }
        }
        catch (Exception e)
        {
            // If setV3Params or a setter throws after construction, the error is logged and the
            // already built session is still returned.
            Logger2.error(e);
        }

        // The oid field is assigned even when session creation failed.
        this.oid = oid;

        return s;
    }

    static ForegroundColorTable getTable(DeviceComparator comparator)
    {
        return comparator.table;
    }
}
