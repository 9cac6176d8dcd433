/*
 * Runs one SNMP request against two agents on a background thread and shows both results side by
 * side in a new tab of the main tabbed pane. run opens a session per agent with createSession,
 * which also fixes the OID to query. It then issues a get, get-next, subtree or walk on each agent
 * and collects the varbinds into per-agent vectors, either through addItem or through a handler.
 * compareRows merges those vectors into three parallel row vectors, colouring rows found on one
 * agent only or with differing values, and run hands the rows to the table model at the end. The
 * static comparing flag and operation text are shared by all instances and cleared by
 * resetComparing; stopAction can close the sessions and mark the run as paused.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.SessionException;
import com.fenbetix.snmp.AsnValue;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.snmp.Pdu;
import com.fenbetix.snmp.Session2;
import com.fenbetix.session.snmp.SnmpErrors;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.ComparisonTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DeviceComparison extends Thread {
    private ComparisonTable comparisonTable;
    private ColumnNamedTableModel tableModel;
    /**
     * Set by stopAction; once true, run shows no error dialogs and skips adding rows.
     */
    private boolean stopped = false;
    private String operation;
    /**
     * Assigned inside createSession, so it holds the target only after a session has been built.
     */
    private String oid;
    private Object target;
    private AgentProperties agentOne;
    private AgentProperties agentTwo;
    private Session2 sessionOne;
    private Session2 sessionTwo;
    /**
     * For each agent, the values vector receives ObjectPair entries and the names vector receives
     * translated value strings, index for index. compareRows consumes both agent-two vectors from
     * the front.
     */
    private Vector valuesOne;
    private Vector valuesTwo;
    private Vector namesOne;
    private Vector namesTwo;
    /**
     * Three parallel columns built by compareRows: the ObjectPair, then the agent-one translated
     * value or N/A, then the agent-two translated value or N/A.
     */
    private Vector rowNames;
    private Vector rowValuesTwo;
    private Vector rowStatus;
    /**
     * Shared across all instances and read through the static getters; resetComparing clears both
     * together.
     */
    private static boolean comparing = false;
    private static String compareOperation = "";

    public DeviceComparison(String operation, Object target, AgentProperties agentOne, AgentProperties agentTwo) {
        this.tableModel = new ColumnNamedTableModel();
        // Each header is the localized word for Value followed by the agent's string form in
        // parentheses, one column per agent.
        Object[] columnNames = new String[2];
        columnNames[0] = MibBrowserUtil.getString("Value") + " ( " + agentOne.toString() + " )";
        columnNames[1] = MibBrowserUtil.getString("Value") + " ( " + agentTwo.toString() + " )";
        this.tableModel.setColumnNames((String[])columnNames);
        this.comparisonTable = new ComparisonTable(this.tableModel);
        this.operation = operation;
        this.target = target;
        this.agentOne = agentOne;
        this.agentTwo = agentTwo;
        this.valuesOne = new Vector();
        this.valuesTwo = new Vector();
        this.namesOne = new Vector();
        this.namesTwo = new Vector();
        this.rowNames = new Vector();
        this.rowValuesTwo = new Vector();
        this.rowStatus = new Vector();
    }

    public static boolean isComparing() {
        return comparing;
    }

    public static String getCompareOperation() {
        return compareOperation;
    }

    /**
     * Switching on sets a generic operation text, which run later replaces with the concrete
     * operation; switching off leaves the text as it is.
     */
    public static void setComparing(boolean comparing) {
        DeviceComparison.comparing = comparing;
        if (comparing) {
            compareOperation = "compare devices";
        }
    }

    @Override
    public void run() {
        boolean branchFlag = MainFrame.branchFlag != 0;
        Timer timer = null;
        try {
            DialogPanelWrapper panel = new DialogPanelWrapper(this);
            panel.setLayout(new BorderLayout());
            panel.add(new JScrollPane(this.comparisonTable), "Center");
            CloseableTabbedPane mainTabbedPane = MibBrowserPanel.getMainTabbedPane();
            mainTabbedPane.addTab("Device Comparison", panel, panel.getCloseListener());
            mainTabbedPane.setSelectedComponent(panel);
            compareOperation = this.operation;
            // The Swing timer fires every 200 ms while the requests run.
            timer = new Timer(200, new CompareProgressListener(this.operation));
            timer.start();
            // createSession returns null when building a session throws, and it also sets
            // this.oid, which the requests below read.
            this.sessionOne = this.createSession(this.agentOne);
            this.sessionTwo = this.createSession(this.agentTwo);
            if (this.sessionOne == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent one."), MibBrowserUtil.getString("Error"), 0);
                this.resetComparing();
                return;
            }
            if (this.sessionTwo == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent two."), MibBrowserUtil.getString("Error"), 0);
                this.resetComparing();
                return;
            }
            try {
                // An operation matching none of the four branches leaves both vectors empty and
                // ends with the no-data message.
                if (this.operation.equals(AddressComboHolder.GET)) {
                    addItem(this.valuesOne, this.namesOne, this.sessionOne.snmpGetRequest(this.oid));
                    addItem(this.valuesTwo, this.namesTwo, this.sessionTwo.snmpGetRequest(this.oid));
                } else if (this.operation.equals(AddressComboHolder.GETNEXT)) {
                    addItem(this.valuesOne, this.namesOne, this.sessionOne.snmpGetNextRequest(this.oid));
                    addItem(this.valuesTwo, this.namesTwo, this.sessionTwo.snmpGetNextRequest(this.oid));
                } else if (this.operation.equals(AddressComboHolder.GETSUBTREE)) {
                    this.sessionOne.snmpGetSubtree(this.oid, new VarBindCollector(this.valuesOne, this.namesOne));
                    this.sessionTwo.snmpGetSubtree(this.oid, new SnmpVarBindHandler(this.valuesTwo, this.namesTwo));
                } else if (this.operation.equals(AddressComboHolder.WALK)) {
                    this.sessionOne.snmpWalk(this.oid, new VarBindCollector(this.valuesOne, this.namesOne));
                    this.sessionTwo.snmpWalk(this.oid, new SnmpVarBindHandler(this.valuesTwo, this.namesTwo));
                }
                // Returning here still runs the inner finally, which closes the sessions and
                // resets the shared state; no row is added.
                if (this.valuesOne.isEmpty() && this.valuesTwo.isEmpty()) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.NO_DATA_AVAILABLE);
                    return;
                }
                this.compareRows(this.valuesOne, this.valuesTwo, this.namesOne, this.namesTwo);
            } catch (SessionException sessionException) {
                // The dialog appears only if the run was not stopped, so an exception after
                // stopAction is not reported.
                if (!this.stopped) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP request timed out", "Error", 0);
                }
            } catch (Exception exception) {
                if (!this.stopped) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), exception.toString(), "Error", 0);
                    Logger2.error(exception);
                }
            } finally {
                // Sessions already in the Stopped state are not closed again.
                if (this.sessionOne != null && !this.sessionOne.getStateString().equals("Stopped")) {
                    this.sessionOne.close();
                }
                if (this.sessionTwo != null && !this.sessionTwo.getStateString().equals("Stopped")) {
                    this.sessionTwo.close();
                }
                this.resetComparing();
            }
            // A wait cursor covers the table update, and the default cursor is restored
            // afterwards.
            this.comparisonTable.setCursor(new Cursor(3));
            if (!this.stopped) {
                // The three row vectors go to the model together, and selecting the last row is
                // posted to the event thread.
                this.tableModel.addRow(this.rowNames, this.rowValuesTwo, this.rowStatus);
                SwingUtilities.invokeLater(new LastRowSelector(this));
            } else {
                // When stopped, the colours set by compareRows are removed and no rows are added.
                this.comparisonTable.removeRowForegroundColor();
                MainFrame.setStatusMessage(MibBrowserUtil.getString("Pause comparing Devices."));
            }
            this.comparisonTable.setCursor(new Cursor(0));
        }
        finally {
            // With the flag at zero, the timer is stopped and the shared state reset on every
            // exit, including the early returns above.
            if (!branchFlag) {
                if (timer != null) {
                    timer.stop();
                }
                this.resetComparing();
            }
        }
    }

    /**
     * Setting stopped before closing makes run treat any resulting exception as a pause rather
     * than an error. With the flag at zero, each non-null session is closed, agent one first.
     */
    public void stopAction() {
        boolean branchFlag = MainFrame.branchFlag != 0;
        this.stopped = true;
        Session2 session = this.sessionOne;
        if (!branchFlag) {
            if (session != null) {
                this.sessionOne.close();
            }
            session = this.sessionTwo;
        }
        if (!branchFlag) {
            if (session == null) return;
            session = this.sessionTwo;
        }
        session.close();
    }

    /**
     * Clears the shared comparing state and calls DeviceCompareAction2.setOK(false).
     */
    private void resetComparing() {
        compareOperation = "";
        comparing = false;
        DeviceCompareAction2.setOK(false);
    }

    /**
     * Merges the results of both agents into table rows; entries found on only one agent
     * or with differing values are shown in blue.
     */
    private void compareRows(Vector vector, Vector vector2, Vector vector3, Vector vector4) {
        // Rows are coloured by absolute index, starting from the table's current row count. Agent
        // two's vectors are consumed from the front, and each match also removes every earlier
        // agent-two entry, so later searches only see entries after the last match. Example: agent
        // one [A, C] and agent two [B, C] give A as agent-one only. C is then found at position 1,
        // which emits B as agent-two only before C itself, so the rows are A, B, C.
        int rowCount = this.comparisonTable.getRowCount();
        int added = 0;
        int size = vector.size();
        for (int index = 0; index < size; ++index) {
            boolean found = false;
            for (int match = 0; match < vector2.size(); ++match) {
                // Entries are matched on the toString of the ObjectPair each one holds.
                if (!vector.get(index).toString().equals(vector2.get(match).toString())) {
                    continue;
                }
                // entries of the second list before the match exist only on agent two
                for (int skipped = 0; skipped < match; ++skipped) {
                    this.rowNames.add(vector2.get(0));
                    this.comparisonTable.setRowForegroundColor(rowCount + added, Color.BLUE);
                    ++added;
                    this.rowValuesTwo.add("N/A");
                    this.rowStatus.add(vector4.get(0));
                    vector2.remove(0);
                    vector4.remove(0);
                }
                found = true;
                this.rowNames.add(vector.get(index));
                // A matched row turns blue only when the two translated value strings differ.
                if (!vector3.get(index).toString().equals(vector4.get(0).toString())) {
                    this.comparisonTable.setRowForegroundColor(rowCount + added, Color.BLUE);
                }
                ++added;
                // The agent-one value goes in the second column; the agent-two value, now at the
                // head of vector4, goes in the third.
                this.rowValuesTwo.add(vector3.get(index));
                this.rowStatus.add(vector4.get(0));
                vector2.remove(0);
                vector4.remove(0);
                break;
            }
            // With no match left on agent two, the agent-two column shows N/A.
            if (!found) {
                this.rowNames.add(vector.get(index));
                this.comparisonTable.setRowForegroundColor(rowCount + added, Color.BLUE);
                ++added;
                this.rowValuesTwo.add(vector3.get(index));
                this.rowStatus.add("N/A");
            }
        }
        // Whatever remains in agent two's vectors came after the last match or matched nothing,
        // and it is appended in order with N/A for agent one.
        if (vector2.isEmpty()) return;
        for (int rest = 0; rest < vector2.size(); ++rest) {
            this.rowNames.add(vector2.get(rest));
            this.comparisonTable.setRowForegroundColor(rowCount + added, Color.BLUE);
            ++added;
            this.rowValuesTwo.add("N/A");
            this.rowStatus.add(vector4.get(rest));
        }
    }

    public static void addItem(Vector vector, Vector vector2, Pdu pdu) {
        boolean branchFlag = MainFrame.branchFlag != 0;
        // With the flag at zero, a PDU that fails checkError adds nothing; otherwise every varbind
        // is added in order from index 0.
        int index = checkError(pdu) ? 1 : 0;
        if (!branchFlag) {
            if (index == 0) return;
            index = 0;
        }
        while (index < pdu.getVarBindCount()) {
            DeviceComparison.addItem(vector, vector2, pdu.getVarBind(index));
            ++index;
            if (branchFlag) return;
        }
    }

    public static void addItem(Vector vector, Vector vector2, VarBind varBind) {
        boolean branchFlag = MainFrame.branchFlag != 0;
        // The OID is shown by its translated name when OidTranslator returns one, and as the raw
        // dotted string otherwise.
        String oid = varBind.getName().toString();
        String name = OidTranslator.translateOID(oid, false);
        if (!branchFlag && name == null) {
            name = oid;
        }
        AsnValue value = varBind.getValue();
        // With the flag at zero, a null value becomes an empty string before value translation.
        String rawValue = !branchFlag ? (value == null ? "" : value.toString()) : value.toString();
        String translatedValue = OidTranslator.translateValue(oid, rawValue);
        // The ObjectPair keeps the untranslated AsnValue, while the parallel vector gets the
        // translated text used for comparing and display.
        vector.add(new ObjectPair(name, value));
        vector2.add(translatedValue);
    }

    public static boolean checkError(Pdu pdu) {
        boolean branchFlag = MainFrame.branchFlag != 0;
        // With the flag at zero, a positive error status shows its SnmpErrors text and returns
        // false. An SNMPv3 authentication failure shows its own message and returns false, and any
        // other PDU returns true.
        int status = pdu.getErrorStatus();
        if (!branchFlag) {
            if (status > 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), SnmpErrors.ERR_STRINGS[pdu.getErrorStatus()], MibBrowserUtil.getString("Error"), 0);
                return false;
            }
            status = pdu.isSnmpV3AuthenticationFailed() ? 1 : 0;
        }
        if (!branchFlag) {
            if (status != 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMPv3 authentication failed"), MibBrowserUtil.getString("Error"), 0);
                return false;
            }
            status = 1;
        }
        return (status & 1) != 0;
    }

    private Session2 createSession(AgentProperties agentProperties) {
        boolean branchFlag = MainFrame.branchFlag != 0;
        // With the flag at zero, null or blank community strings default to public, and a blank
        // target defaults to .1.3.
        String ipAddress = agentProperties.getIpAddress();
        String readCommunity = agentProperties.getReadCommunity();
        if (!branchFlag && (readCommunity == null || readCommunity.trim().length() == 0)) {
            readCommunity = "public";
        }
        String writeCommunity = agentProperties.getWriteCommunity();
        if (!branchFlag && (writeCommunity == null || writeCommunity.trim().length() == 0)) {
            writeCommunity = "public";
        }
        String targetOid = this.target.toString();
        if (!branchFlag && (targetOid == null || targetOid.trim().length() == 0)) {
            targetOid = ".1.3";
        }
        int version = agentProperties.getVersion();
        // versions below 3 are passed to the session shifted down by one
        if (version < 3) {
            // For example, version 1 becomes 0 and version 2 becomes 1, while 3 passes unchanged.
            version = version - 1;
        }
        Session2 session = null;
        try {
            session = new Session2(ipAddress, agentProperties.getPort(), readCommunity, writeCommunity, version);
            session.setRetries(MainFrame.getConfig().getSnmpRetries());
            // The configured timeout is in seconds and the session takes milliseconds, so 5
            // becomes 5000.
            session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
            if (agentProperties.isSnmpV3()) {
            }
        }
        catch (Exception exception) {
            // A construction failure is only logged; the null return makes run show its
            // cannot-connect dialog.
            Logger2.error(exception);
        }
        // Both calls from run compute the same target, so the second assignment leaves the OID
        // unchanged.
        this.oid = targetOid;
        return session;
    }

    /**
     * Package-level static accessor for an instance's table.
     */
    static ComparisonTable getComparisonTable(DeviceComparison comparison) {
        return comparison.comparisonTable;
    }
}
