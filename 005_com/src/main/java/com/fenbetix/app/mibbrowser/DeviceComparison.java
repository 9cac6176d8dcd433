/*
 * Compares two SNMP agents by sending the same request to both on a background thread and showing
 * the merged results in a new tab of the main tabbed pane. The constructor fixes the agents, the
 * operation and the root OID, and builds the two-column table. run() then opens one session per
 * agent and collects each reply into a pair of parallel vectors, either through addItem or through
 * a walk handler. mergeResults lines the two sets up, and the three merged vectors go to the table
 * model. stopAction can be called from elsewhere to close both sessions and end the run early. The
 * static comparing flag and the operation name are shared by all instances and are cleared by
 * reset when a run ends.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.protocol.ReceiveException;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.ErrorCodes;
import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.ResultTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DeviceComparison extends Thread {
    private ResultTable table;
    private VarBindTableModel2 model;
    /**
     * Set by stopAction; run reads it to suppress error dialogs and to skip adding rows once the
     * user has stopped.
     */
    private boolean stopRequested = false;
    private String operation;
    /**
     * Filled in by createSession from rootOid, with ".1.3" used when that is blank, so it is only
     * usable after the sessions are created.
     */
    private String oid;
    private Object rootOid;
    private AgentProperties agentOne;
    private AgentProperties agentTwo;
    private SnmpSession sessionOne;
    private SnmpSession sessionTwo;
    /**
     * oneValues/oneLabels and twoValues/twoLabels hold each agent's results as parallel vectors:
     * Pair entries of translated OID and raw value, and the matching translated value text at the
     * same index.
     */
    private Vector oneValues;
    private Vector twoValues;
    private Vector oneLabels;
    private Vector twoLabels;
    /**
     * Merged columns built by mergeResults and passed together to the model's addRow; all three
     * grow by exactly one entry per merged row.
     */
    private Vector rowOids;
    private Vector rowTwoValues;
    private Vector rowLabels;
    /**
     * Shared by every instance; setComparing, reset and run are its writers, and run copies its
     * operation into compareOperation.
     */
    private static boolean comparing = false;
    private static String compareOperation = "";

    /**
     * Only builds the table and empty vectors; no network work happens until run. Each column
     * header is the localized "Value" text followed by the agent's text in parentheses.
     */
    public DeviceComparison(String operation, Object rootOid, AgentProperties agentOne, AgentProperties agentTwo) {
        this.model = new VarBindTableModel2();
        String[] columnNames = new String[2];
        columnNames[0] = MibBrowserUtil.getString("Value") + " ( " + agentOne.toString() + " )";
        columnNames[1] = MibBrowserUtil.getString("Value") + " ( " + agentTwo.toString() + " )";
        this.model.setColumnNames(columnNames);
        this.table = new ResultTable(this.model);
        this.operation = operation;
        this.rootOid = rootOid;
        this.agentOne = agentOne;
        this.agentTwo = agentTwo;
        this.oneValues = new Vector();
        this.twoValues = new Vector();
        this.oneLabels = new Vector();
        this.twoLabels = new Vector();
        this.rowOids = new Vector();
        this.rowTwoValues = new Vector();
        this.rowLabels = new Vector();
    }

    public static boolean isComparing() {
        return DeviceComparison.comparing;
    }

    public static String getCompareOperation() {
        return DeviceComparison.compareOperation;
    }

    /**
     * Setting true also names the operation "compare devices"; setting false leaves the last
     * operation name in place.
     */
    public static void setComparing(final boolean comparing) {
        DeviceComparison.comparing = comparing;
        if (comparing) {
            DeviceComparison.compareOperation = "compare devices";
        }
    }

    @Override
    public void run() {
        Timer timer = null;
        try {
            final CloseListenerHolder comparisonPanel = new CloseListenerHolder(this);
            comparisonPanel.setLayout(new BorderLayout());
            comparisonPanel.add(new JScrollPane(this.table), "Center");
            final JPanel southPanel = new JPanel();
            comparisonPanel.add(southPanel, "South");
            final JButton saveButton = new JButton("Save as CSV File");
            southPanel.add(saveButton);
            saveButton.addActionListener(new SaveCsvActionListener(this));
            final ResultTabbedPane tabbedPane = MibBrowserViews.getMainTabbedPane();
            tabbedPane.addTab("Device Comparison", comparisonPanel, comparisonPanel.getCloseListener());
            tabbedPane.setSelectedComponent(comparisonPanel);
            DeviceComparison.compareOperation = this.operation;
            // The refresh listener fires every 200 ms while the requests run; the outer finally
            // stops it on every exit, including the early returns.
            timer = new Timer(200, new RefreshListener(this.operation));
            timer.start();
            // createSession also stores the request OID in this.oid, so both sessions must exist
            // before the operation branches below use it.
            this.sessionOne = this.createSession(this.agentOne);
            this.sessionTwo = this.createSession(this.agentTwo);
            // Both sessions are created before either is checked, so a failure on agent one is
            // reported even when agent two would connect.
            if (this.sessionOne == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent one."), MibBrowserUtil.getString("Error"), 0);
                this.reset();
                return;
            }
            if (this.sessionTwo == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Cannot connect to agent two."), MibBrowserUtil.getString("Error"), 0);
                this.reset();
                return;
            }
            try {
                // An operation that matches none of the four constants sends nothing and ends at
                // the no-data message.
                if (this.operation.equals(SnmpOperation.GET)) {
                    addItem(this.oneValues, this.oneLabels, this.sessionOne.snmpGetRequest(this.oid));
                    addItem(this.twoValues, this.twoLabels, this.sessionTwo.snmpGetRequest(this.oid));
                } else if (this.operation.equals(SnmpOperation.GETNEXT)) {
                    addItem(this.oneValues, this.oneLabels, this.sessionOne.snmpGetNextRequest(this.oid));
                    addItem(this.twoValues, this.twoLabels, this.sessionTwo.snmpGetNextRequest(this.oid));
                } else if (this.operation.equals(SnmpOperation.GETSUBTREE)) {
                    // Each walk handler is given that agent's own two vectors to fill, so the two
                    // sides can end up with different numbers of entries.
                    this.sessionOne.snmpGetSubtree(this.oid, new TableWalkHandler(this.oneValues, this.oneLabels));
                    this.sessionTwo.snmpGetSubtree(this.oid, new VectorWalkHandler(this.twoValues, this.twoLabels));
                } else if (this.operation.equals(SnmpOperation.WALK)) {
                    this.sessionOne.snmpWalk(this.oid, new TableWalkHandler(this.oneValues, this.oneLabels));
                    this.sessionTwo.snmpWalk(this.oid, new VectorWalkHandler(this.twoValues, this.twoLabels));
                }
                // Returning here still runs the inner finally, which closes the sessions, and no
                // rows are added.
                if (this.oneValues.isEmpty() && this.twoValues.isEmpty()) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.NO_DATA_AVAILABLE);
                    return;
                }
                this.mergeResults(this.oneValues, this.twoValues, this.oneLabels, this.twoLabels);
            }
            catch (ReceiveException ex) {
                // Errors arriving after stopAction has closed the sessions are not reported.
                if (!this.stopRequested) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "SNMP request timed out", "Error", 0);
                }
            }
            catch (Exception ex2) {
                if (!this.stopRequested) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), ex2.toString(), "Error", 0);
                    Logger2.error(ex2);
                }
            }
            finally {
                // A session already in the "Stopped" state is not closed a second time.
                if (this.sessionOne != null) {
                    if (!this.sessionOne.getStateString().equals("Stopped")) {
                        this.sessionOne.close();
                    }
                }
                if (this.sessionTwo != null) {
                    if (!this.sessionTwo.getStateString().equals("Stopped")) {
                        this.sessionTwo.close();
                    }
                }
                this.reset();
            }
            // Cursor type 3 is the wait cursor and 0 the default one, so the wait cursor shows
            // only while rows are being added.
            this.table.setCursor(new Cursor(3));
            // This still runs after a caught exception and adds whatever the row vectors hold,
            // which is nothing if mergeResults never ran.
            if (!this.stopRequested) {
                this.model.addRow(this.rowOids, this.rowTwoValues, this.rowLabels);
                // Row selection is queued on the event dispatch thread because run executes on
                // this worker thread.
                SwingUtilities.invokeLater(new SelectLastRowTask(this));
            } else {
                // On stop, the blue highlighting set by mergeResults is dropped and no rows are
                // added.
                this.table.removeRowForegroundColor();
                MainFrame.setStatusMessage(MibBrowserUtil.getString("Pause comparing Devices."));
            }
            this.table.setCursor(new Cursor(0));
        }
        finally {
            if (timer != null) {
                timer.stop();
            }
            // reset runs here too, so the shared flags are cleared on every exit path.
            this.reset();
        }
    }

    /**
     * Writes the table as CSV: a header line of column names, then one line per row with each
     * cell's toString text.
     */
    private void saveCsv() {
        try {
            if (this.model == null) {
                return;
            }
            String absolutePath;
            // macOS uses the native FileDialog, whose getFile is null on cancel; the file name is
            // joined directly to the directory string.
            if (MainFrame.IS_MAC) {
                final FileDialog saveDialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
                saveDialog.setVisible(true);
                final String s = saveDialog.getFile();
                if (s == null) {
                    return;
                }
                absolutePath = saveDialog.getDirectory() + s;
            } else {
                final JFileChooser fileChooser = FileChooserFactory.createJFileChooser();
                // showSaveDialog returns 0 only for approve, so a cancel or an error ends without
                // writing anything.
                if (fileChooser.showSaveDialog(null) != 0) {
                    return;
                }
                try {
                    absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
                }
                catch (final Exception ex) {
                    JOptionPane.showMessageDialog(null, ex);
                    return;
                }
            }
            final FileWriter fileWriter = new FileWriter(absolutePath);
            final CSVWriter writer = new CSVWriter(fileWriter);
            final int columnCount = this.model.getColumnCount();
            // One array is reused for the header and for every row, fully overwritten each time
            // because every row has columnCount cells.
            final String[] array = new String[columnCount];
            for (int i = 0; i < columnCount; ++i) {
                array[i] = this.model.getColumnName(i);
            }
            writer.writeNext(array);
            final int rowCount = this.model.getRowCount();
            for (int i = 0; i < rowCount; ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    array[j] = this.model.getValueAt(i, j).toString();
                }
                writer.writeNext(array);
            }
            writer.close();
        }
        catch (Exception ex3) {
            Logger2.error(ex3);
        }
    }

    /**
     * Sets the flag before closing the sessions, so any error that run receives afterwards is
     * treated as a stop rather than reported.
     */
    public void stopAction() {
        this.stopRequested = true;
        if (this.sessionOne != null) {
            this.sessionOne.close();
        }
        if (this.sessionTwo != null) {
            this.sessionTwo.close();
        }
    }

    /**
     * Clears the shared static state and the comparison OK flag. run can call it more than once
     * per run, which has no further effect since it only assigns fixed values.
     */
    private void reset() {
        DeviceComparison.compareOperation = "";
        DeviceComparison.comparing = false;
        ComparisonState.setOK(false);
    }

    // Lines up the results of both agents by OID; rows present on one side only, or with differing values, are colored blue.
    private void mergeResults(final Vector vector, final Vector vector2, final Vector vector3, final Vector vector4) {
        // Colors are set at the table's current row count plus n, the index each merged row is
        // expected to take after the existing rows, so they are assigned before model.addRow
        // appends the rows.
        final int rowCount = this.table.getRowCount();
        int n = 0;
        // Entries are matched by toString text. Example: one = [A, B], two = [X, A, B]. A is found
        // at j = 1, so X is emitted first as a two-only blue row and removed, then A is emitted
        // and removed, leaving two = [B]. B then matches at j = 0, giving rows X, A, B.
        final int size = vector.size();
        for (int i = 0; i < size; ++i) {
            boolean found = false;
            for (int j = 0; j < vector2.size(); ++j) {
                if (vector.get(i).toString().equals(vector2.get(j).toString())) {
                    // entries of agent two that come before the match exist only on agent two
                    for (int k = 0; k < j; ++k) {
                        // Skipped and matched entries are always read at index 0 because each is
                        // removed from the front as it is emitted, so later searches only see
                        // agent two's unconsumed rest.
                        this.rowOids.add(vector2.get(0));
                        this.table.setRowForegroundColor(rowCount + n, Color.BLUE);
                        ++n;
                        this.rowTwoValues.add("N/A");
                        this.rowLabels.add(vector4.get(0));
                        vector2.remove(0);
                        vector4.remove(0);
                    }
                    found = true;
                    this.rowOids.add(vector.get(i));
                    // The row is blue when the two agents' translated values differ. Agent one's
                    // value goes into rowTwoValues and agent two's into rowLabels.
                    if (!vector3.get(i).toString().equals(vector4.get(0).toString())) {
                        this.table.setRowForegroundColor(rowCount + n, Color.BLUE);
                    }
                    ++n;
                    this.rowTwoValues.add(vector3.get(i));
                    this.rowLabels.add(vector4.get(0));
                    vector2.remove(0);
                    vector4.remove(0);
                    break;
                }
            }
            // An agent-one entry with no match keeps its own value, and "N/A" fills the agent-two
            // column.
            if (!found) {
                this.rowOids.add(vector.get(i));
                this.table.setRowForegroundColor(rowCount + n, Color.BLUE);
                ++n;
                this.rowTwoValues.add(vector3.get(i));
                this.rowLabels.add("N/A");
            }
        }
        if (vector2.isEmpty()) {
            return;
        }
        // Whatever agent two returned past the last match is appended in order, each as a blue row
        // with "N/A" for agent one.
        for (int i = 0; i < vector2.size(); ++i) {
            this.rowOids.add(vector2.get(i));
            this.table.setRowForegroundColor(rowCount + n, Color.BLUE);
            ++n;
            this.rowTwoValues.add("N/A");
            this.rowLabels.add(vector4.get(i));
        }
    }

    /**
     * Adds nothing when checkError rejects the PDU; otherwise each varbind goes to the other
     * overload in PDU order.
     */
    public static void addItem(final Vector vector, final Vector vector2, final SnmpPdu snmpPdu) {
        if (!checkError(snmpPdu)) {
            return;
        }
        for (int i = 0; i < snmpPdu.getVarBindCount(); ++i) {
            addItem(vector, vector2, snmpPdu.getVarBind(i));
        }
    }

    /**
     * Appends a Pair of translated OID (the raw OID when the registry has no name) and raw value
     * to vector, and the translated value text to vector2, so both stay at the same index. A null
     * value is translated from an empty string but stored as null in the Pair.
     */
    public static void addItem(final Vector vector, final Vector vector2, final SnmpVarBind arpEntry) {
        final String oid = arpEntry.getName().toString();
        String translateOID = MibRegistry.translateOID(oid, false);
        if (translateOID == null) {
            translateOID = oid;
        }
        final SnmpValue value = arpEntry.getValue();
        String string;
        if (value == null) {
            string = "";
        } else {
            string = value.toString();
        }
        final String translateValue = MibRegistry.translateValue(oid, string);
        vector.add(new Pair(translateOID, value));
        vector2.add(translateValue);
    }

    public static boolean checkError(final SnmpPdu snmpPdu) {
        // The error status is checked before SNMPv3 authentication, and its positive value is used
        // directly as the index into ERR_STRINGS for the message.
        if (snmpPdu.getErrorStatus() > 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), ErrorCodes.ERR_STRINGS[snmpPdu.getErrorStatus()], MibBrowserUtil.getString("Error"), 0);
            return false;
        }
        if (snmpPdu.isSnmpV3AuthenticationFailed()) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMPv3 authentication failed"), MibBrowserUtil.getString("Error"), 0);
            return false;
        }
        return true;
    }

    private SnmpSession createSession(final AgentProperties agentProperties) {
        final String ipAddress = agentProperties.getIpAddress();
        String s = agentProperties.getReadCommunity();
        // A missing or blank read or write community falls back to "public".
        if (s == null || s.trim().length() == 0) {
            s = "public";
        }
        String s2 = agentProperties.getWriteCommunity();
        if (s2 == null || s2.trim().length() == 0) {
            s2 = "public";
        }
        String s3 = this.rootOid.toString();
        if (s3 == null || s3.trim().length() == 0) {
            s3 = ".1.3";
        }
        int version = agentProperties.getVersion();
        // versions below 3 are passed to the session one lower
        if (version < 3) {
            // Example: 1 becomes 0 and 2 becomes 1, while 3 is passed unchanged.
            version -= 1;
        }
        SnmpSession snmpSession = null;
        try {
            snmpSession = new SnmpSession(ipAddress, agentProperties.getPort(), s, s2, version);
            snmpSession.setRetries(MainFrame.getConfig().getSnmpRetries());
            // The configured timeout is multiplied by 1000 before being handed to the session.
            snmpSession.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
            if (agentProperties.isSnmpV3()) {
                final String auth = agentProperties.getAuth();
                final String authProtocol;
                // Any auth setting other than "MD5" maps to HMAC-SHA-1.
                if (auth.equals("MD5")) {
                    authProtocol = "HMAC-MD5";
                } else {
                    authProtocol = "HMAC-SHA-1";
                }
                snmpSession.setV3Params(agentProperties.getUser(), authProtocol, agentProperties.getAuthPasswd(), agentProperties.getPriv(), agentProperties.getPrivPasswd());
            }
        }
        catch (Exception ex) {
            Logger2.error(ex);
        }
        // The OID is stored even when the session failed; both calls write the same value.
        this.oid = s3;
        return snmpSession;
    }

    /**
     * Static package-level entry to the private saveCsv, for helper classes that are handed this
     * instance.
     */
    static void saveCsvFor(final DeviceComparison deviceComparison) {
        deviceComparison.saveCsv();
    }

    /**
     * Gives package helpers such as the row-selection task access to the private table.
     */
    static ResultTable getTable(final DeviceComparison obj) {
        return obj.table;
    }
}
