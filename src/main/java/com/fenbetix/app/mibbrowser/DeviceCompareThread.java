package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.valnedor.ForegroundColorTable;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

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

/**
 * Runs one SNMP operation against two agents on its own thread and shows the merged results in a
 * "Device Comparison" tab.
 */
public class DeviceCompareThread extends Thread {
    private String _operation, _oid;
    private Object _oidObj;
    private LocalizedTableModel _compareResultTableModel;
    ForegroundColorTable _compareResultTable;
    private boolean _isClosed = false;
    private AgentProperties _ap1, _ap2;
    private SnmpSession _session1, _session2;
    private Vector _names1, _names2, _values1, _values2;
    private Vector _resultNames, _resultValues1, _resultValues2;
    /**
     * Static, so the comparing flag and operation are shared by every instance; resumeState clears
     * both.
     */
    private static boolean _isComparing = false;
    private static String _compareOperation = "";

    public DeviceCompareThread(String operation, Object oidObj, AgentProperties ap1, AgentProperties ap2) {
        _compareResultTableModel = new LocalizedTableModel();
        String[] s = {MibBrowserUtil.getString("Value") + " ( " + ap1.toString() + " )",
                      MibBrowserUtil.getString("Value") + " ( " + ap2.toString() + " )"};
        _compareResultTableModel.setColumnNames(s);
        _compareResultTable = new ForegroundColorTable(_compareResultTableModel);
        _operation = operation;
        _oidObj = oidObj;
        _ap1 = ap1;
        _ap2 = ap2;
        _names1 = new Vector();
        _names2 = new Vector();
        _values1 = new Vector();
        _values2 = new Vector();
        _resultNames = new Vector();
        _resultValues1 = new Vector();
        _resultValues2 = new Vector();
    }

    public static boolean isComparing() {
        return _isComparing;
    }
    
    public static String getCompareOperation() {
        return _compareOperation;
    }

    /**
     * Only a true flag sets the operation text; passing false leaves the current text in place.
     */
    public static void setComparing(boolean flag) {
        _isComparing = flag;
        if (flag) {
            _compareOperation = "compare devices";
        }
    }

    @Override
    public void run() {
        Timer timer = null;
        try {
            ActionTablePanel tablePanel = new ActionTablePanel(this);
            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(new JScrollPane(_compareResultTable), BorderLayout.CENTER);
            JPanel saveBtnPanel = new JPanel();
            tablePanel.add(saveBtnPanel, BorderLayout.SOUTH);
            JButton saveBtn = new JButton("Save as CSV File");
            saveBtnPanel.add(saveBtn);
            saveBtn.addActionListener(new WriteCsvListener(this));

            CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
            tabbedPane.addTab("Device Comparison", tablePanel, tablePanel.getCloseListener());
            tabbedPane.setSelectedComponent(tablePanel);

            _compareOperation = _operation;
            timer = new Timer(200, new ComparingProgressAnimator(_operation));
            timer.start();
            // Both calls also set _oid from the same _oidObj, so the sessions have to be created
            // before any request reads _oid.
            _session1 = getSnmpSession(_ap1);
            _session2 = getSnmpSession(_ap2);
            // A null session means the SnmpSession constructor or its setup threw; that exception
            // has already been logged.
            if (_session1 == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Cannot connect to agent one."),
                        MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                resumeState();
                return;
            }
            if (_session2 == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Cannot connect to agent two."),
                        MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                resumeState();
                return;
            }
            // A return or exception here still runs the inner finally, which closes the sessions,
            // and then the outer finally, which stops the timer.
            try {
                if (_operation.equals(ViewType.GET)) {
                    addItem(_names1, _values1, _session1.snmpGetRequest(_oid));
                    addItem(_names2, _values2, _session2.snmpGetRequest(_oid));
                } else if (_operation.equals(ViewType.GETNEXT)) {
                    addItem(_names1, _values1, _session1.snmpGetNextRequest(_oid));
                    addItem(_names2, _values2, _session2.snmpGetNextRequest(_oid));
                } else if (_operation.equals(ViewType.GETSUBTREE)) {
                    _session1.snmpGetSubtree(_oid, new NameListHandler(_names1, _values1));
                    _session2.snmpGetSubtree(_oid, new ValueListHandler(_names2, _values2));
                } else if (_operation.equals(ViewType.WALK)) {
                    _session1.snmpWalk(_oid, new NameListHandler(_names1, _values1));
                    _session2.snmpWalk(_oid, new ValueListHandler(_names2, _values2));
                }
                if (_names1.isEmpty() && _names2.isEmpty()) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.NO_DATA_AVAILABLE);
                    return;
                }
                arrangeResult(_names1, _names2, _values1, _values2);
            } catch (SnmpException se) {
                // When stopAction closed the sessions mid-request, the resulting failure is
                // expected, so no dialog is shown.
                if (!_isClosed) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            "SNMP request timed out",
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                if (!_isClosed) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            e.toString(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    Logger2.error(e);
                }
            } finally {
                if (_session1 != null) {
                    // Sessions already closed by stopAction report "Stopped" and are not closed a
                    // second time.
                    if (!_session1.getStateString().equals("Stopped"))
                        _session1.close();
                }
                if (_session2 != null) {
                    if (!_session2.getStateString().equals("Stopped"))
                        _session2.close();
                }
                // resumeState only resets flags, so calling it again in the outer finally is
                // harmless.
                resumeState();
            }
            _compareResultTable.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // All merged rows go in through a single addRow call, and the refresh is queued on the
            // Swing event thread.
            if (!_isClosed) {
                _compareResultTableModel.addRow(_resultNames, _resultValues1, _resultValues2);
                SwingUtilities.invokeLater(new ScrollToLastRow(this));
            } else {
                _compareResultTable.removeRowForegroundColor();
                MainFrame.setStatusMessage(MibBrowserUtil.getString("Pause comparing Devices."));
            }
            _compareResultTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } finally {
            if (timer != null) {
                timer.stop();
            }
            resumeState();
        }
    }


    /**
     * The header row comes from the column names, and each cell is written through toString. Any
     * failure is logged only.
     */
    final void writeCSV() {
        if (_compareResultTableModel == null)
            return;
        try {
            String fileName;
            // On macOS the native FileDialog is used, and getFile returns null when the user
            // cancels.
            if (MainFrame.IS_MAC) {
                FileDialog fileDialog = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
                fileDialog.setVisible(true);
                fileName = fileDialog.getFile();
                if (fileName == null)
                    return;
                fileName = fileDialog.getDirectory() + fileName;
            } else {
                JFileChooser fileChooser = FileChoosers.createJFileChooser();
                try {
                    if (fileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
                        return;
                    fileName = fileChooser.getSelectedFile().getAbsolutePath();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, e);
                    return;
                }
            }
            FileWriter fileWriter = new FileWriter(fileName);
            CSVWriter csvWriter = new CSVWriter(fileWriter);
            int colSize = _compareResultTableModel.getColumnCount();
            String[] aLineArr = new String[colSize];
            for (int j = 0; j < colSize; j++) {
                aLineArr[j] = _compareResultTableModel.getColumnName(j);
            }
            csvWriter.writeNext(aLineArr);

            int rowSize = _compareResultTableModel.getRowCount();
            for (int i = 0; i < rowSize; i++) {
                for (int j = 0; j < colSize; j++) {
                    aLineArr[j] = _compareResultTableModel.getValueAt(i, j).toString();
                }
                csvWriter.writeNext(aLineArr);
            }
            csvWriter.close();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * The flag is set before the sessions are closed so that run treats the failure caused by
     * closing as a user stop.
     */
    public void stopAction() {
        _isClosed = true;
        if (_session1 != null)
            _session1.close();
        if (_session2 != null)
            _session2.close();
    }

    /**
     * Clears the shared comparing state and the dialog OK flag so that another comparison can
     * start.
     */
    private void resumeState() {
        _compareOperation = "";
        DeviceCompareThread._isComparing = false;
        CompareDialogOkAction.setOK(false);
    }

    // Merges both agents' results by name; rows found on one side only, or with different values, are shown in blue.
    private void arrangeResult(Vector names1, Vector names2, Vector values1, Vector values2) {
        // Rows already in the table shift the indexes used for colouring the new rows.
        int rowCount = _compareResultTable.getRowCount();
        boolean isExist = false;
        int count = 0;
        for (int i = 0, size = names1.size(); i < size; i++) {
            isExist = false;
            int j;
            for (j = 0; j < names2.size(); j++) {
                // Names are compared by their toString text, not by object identity.
                if (names1.get(i).toString().equals(names2.get(j).toString())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                // names of agent two that come before the match exist only on agent two
                for (int k = 0; k < j; k++) {
                    // Index 0 is always the next unmatched entry because each pass removes it.
                    _resultNames.add(names2.get(0));
                    _compareResultTable.setRowForegroundColor(rowCount + count, Color.BLUE);
                    count++;
                    _resultValues1.add("N/A");
                    _resultValues2.add(values2.get(0));
                    names2.remove(0);
                    values2.remove(0);
                }       
                _resultNames.add(names1.get(i));

                // Values are compared as strings. A matched row keeps its default colour only when
                // both texts are equal.
                if (!values1.get(i).toString().equals(values2.get(0).toString()))
                	_compareResultTable.setRowForegroundColor(rowCount + count, Color.BLUE);
                count++;
                _resultValues1.add(values1.get(i));
                _resultValues2.add(values2.get(0));
                names2.remove(0);
                values2.remove(0);
            } else {
                _resultNames.add(names1.get(i));
                _compareResultTable.setRowForegroundColor(rowCount + count, Color.BLUE);
                count++;
                _resultValues1.add(values1.get(i));
                _resultValues2.add("N/A");
            }
        }
        
        if (names2.isEmpty())
        	return;
        
        for (int m = 0; m < names2.size(); m++) {
            _resultNames.add(names2.get(m));
            _compareResultTable.setRowForegroundColor(rowCount + count, Color.BLUE);
            count++;
            _resultValues1.add("N/A");
            _resultValues2.add(values2.get(m));
        }
    }

    /**
     * If the PDU carries an error, a dialog is shown and nothing is added. Otherwise each varbind
     * adds exactly one name and one value, so the two vectors stay parallel.
     */
    public static void addItem(Vector names, Vector values, SnmpPdu pdu) {
        if (!checkError(pdu)) {
            return;
        }

        for (int i = 0; i < pdu.getVarBindCount(); i++) {
            addItem(names, values, pdu.getVarBind(i));
        }

    }

    public static void addItem(Vector names, Vector values, VarBind vb) {
        String tmp = vb.getName().toString(), oid, value;
        // The raw OID is used when translation returns null.
        oid = MibLoader.translateOID(tmp, false);
        if (oid == null)
            oid = tmp;

        SnmpValue svValue = vb.getValue();

        // A null value becomes "" before translation. names keeps the untranslated SnmpValue,
        // while values keeps the translated text.
        String strValue = svValue == null ? "" : svValue.toString();
        value = MibLoader.translateValue(tmp, strValue);

        names.add(new com.fenbetix.app.mibbrowser.VarBind(oid, svValue));
        values.add(value);
    }

    public static boolean checkError(SnmpPdu pdu) {
        // A positive error status is used as an index into ERR_STRINGS, so it must be within that
        // array.
        if (pdu.getErrorStatus() > 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    SnmpPdu.getErrorStatusString(pdu.getErrorStatus()),
                    MibBrowserUtil.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (pdu.isSnmpV3AuthenticationFailed()) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("SNMPv3 authentication failed"),
                    MibBrowserUtil.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private SnmpSession getSnmpSession(AgentProperties ap) {
        String ip = ap.getIpAddress();
        String readCommunity = ap.getReadCommunity();
        // A blank or missing community falls back to "public".
        if (readCommunity == null || readCommunity.trim().length() == 0)
            readCommunity = "public";
        String writeCommunity = ap.getWriteCommunity();
        if (writeCommunity == null || writeCommunity.trim().length() == 0)
            writeCommunity = "public";
        String oid = _oidObj.toString();
        // A blank OID falls back to ".1.3".
        if (oid == null || oid.trim().length() == 0)
            oid = ".1.3";
        int snmpVersion = ap.getRealVersion();
        SnmpSession session = null;
        try {
            session = new SnmpSession(ip, ap.getPort(), readCommunity, writeCommunity, snmpVersion);
            session.setRetries(MainFrame.getConfig().getSnmpRetries());
            // The configured timeout is in seconds and the session takes milliseconds, so a
            // setting of 5 becomes 5000.
            session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
            if (ap.isSnmpV3()) {
                String hmactType = ap.getAuth();
                // Any auth name not listed here, including "SHA", maps to HMAC-SHA-1.
                if (hmactType.equals("MD5"))
                    hmactType = "HMAC-MD5";
                else if (hmactType.equals("SHA256"))
                    hmactType = "SHA-256";
                else if (hmactType.equals("SHA224"))
                    hmactType = "SHA-224";
                else if (hmactType.equals("SHA384"))
                    hmactType = "SHA-384";
                else if (hmactType.equals("SHA512"))
                    hmactType = "SHA-512";
                else
                    hmactType = "HMAC-SHA-1";
                session.setV3Params(ap.getUser(), hmactType, ap.getAuthPasswd(), ap.getPriv(), ap.getPrivPasswd());

            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        // _oid is set even when the session could not be created.
        _oid = oid;
        return session;
    }
}
