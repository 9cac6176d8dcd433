package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SortableTable;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.IndexHelper;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.ObjectId;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppLogger2;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import java.awt.Frame;
import java.util.ArrayList;
import javax.swing.JOptionPane;

public class VacmPanel extends AbstractSessionPanel implements Configurable {

    public static final ObjectId ROW_STATUS_OID;
    public static final ObjectId CLONE_FROM_OID;
    public static final ObjectId SPIN_LOCK_OID;
    public static final ObjectId USER_NAME_OID;

    SnmpSession _session;

    Frame _frame;

    SnmpTableModel _model;

    SortableTable _table;

    /**
     * User identities collected from the table rows by processModel.
     *
     * @see UserIdentity
     */
    final ArrayList<UserIdentity> _userIdentities = new ArrayList<UserIdentity>();

    /**
     * Generation counter, incremented every time all sessions are ended.
     */
    long _refreshGeneration;

    AgentProperties _agentProp;

    private static AppLogger2[] flowGuard;

    /**
     * Clones the user authentication and access information in order to create
     * a new one.
     *
     */
    final void cloneUser() {
        String name = getSuffix();
        if (name == null) {
            return;
        }

        CloneUserDialog dlg = new CloneUserDialog(MainFrame.getFrame());
        dlg.setVisible(true);
        if (!dlg.isOk()) {
            return;
        }

        String newUserName = dlg.getUser();
        if (newUserName == null) {
            return;
        }

        if (newUserName.trim().length() == 0) {
            return;
        }

        int mode = dlg.getMode();
        String engineId = "";

        VarBind varBind = null;

        // Get SpinLock
        try {
            // The varBind read here is sent back unchanged as the first binding of the set. If
            // this get fails or returns an error status, the set goes out without it.
            SnmpPdu pdu = _session.snmpGetRequest(SPIN_LOCK_OID);
            if (pdu.getErrorStatus() == 0) {
                varBind = pdu.getFirstVarBind();
            }

            // Get snmpEngine
            SnmpEngine snmpV3Engine = _session.getSnmpV3Engine();
            if (snmpV3Engine == null) {
                // Discovery is expected to store the engine on the session, which is why the
                // engine is read again below instead of using a return value.
                SnmpSession.getSnmpV3EngineByDiscovery(_session);
            }

            // If agent is an SNMPv3 agent, obtain the engine ID...
            snmpV3Engine = _session.getSnmpV3Engine();
            if (snmpV3Engine != null) {
                byte[] b = snmpV3Engine.getEngineID();
                // ISO-8859-1 maps each byte to exactly one char from 0 to 255, so the engine ID
                // bytes carry into the index string unchanged.
                engineId = new String(b, 0, b.length, "ISO-8859-1");
            } else {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Exception ex) {
                // Any exception here is only logged. The set below still runs, with engineId left
                // as "" and no spin-lock binding.
                AppLogger2.info("Error:" + ex);
        }

        // Row index suffix built from the engine ID and the new user name.
        String suffix = IndexHelper.getIndexString(engineId, "OctetString", false, null) + IndexHelper.getIndexString(newUserName, "OctetString", false, null);
        // Order matters: the engine ID part comes first, then the new user name, giving the new
        // row's index.
        ObjectId rowstatusOid = new ObjectId(ROW_STATUS_OID).append(suffix);

        // -93 is the SET request PDU type (0xA3)
        SnmpPdu pdu = new SnmpPdu(-93);
        if (varBind != null) {
            pdu.addVarBind(varBind);
        }
        // The mode chosen in the dialog is written as the row status value of the new row.
        pdu.addVarBind(new VarBind(rowstatusOid, new IntegerValue(mode)));

        // The value is an OID, not a string: the user-name column of the selected row, which is
        // the row being copied.
        pdu.addVarBind(new VarBind(new ObjectId(CLONE_FROM_OID).append(suffix),
                new ObjectId(USER_NAME_OID).append(name)));

        try {
            pdu = _session.snmpSetRequest(pdu);
            AppLogger2.debug("PDU:\n" + pdu);
            // A non-zero error status means the agent rejected the set and no row is assumed
            // created. The table is refreshed only on success.
            if (pdu.getErrorStatus() != 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("Failed to clone user. Error status code: " + pdu.getErrorStatus()),
                        "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                refresh();
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString("User has been created."),
                        "Info", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Failed to clone user."),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows the change password dialog.
     */
    final void changePassword(int newPasswordType) {
        String name = getSuffix();
        if (name == null) {
            return;
        }

        int selectedRow = _table.getSelectedRow();
        SnmpTableModel model = (SnmpTableModel) _table.getModel();
        // Column 1 of the display model holds the auth protocol text and column 2 the priv
        // protocol text, as built by processModel.
        String oldPswdZ = model.getValueAt(selectedRow, 1).toString();
        String privType = model.getValueAt(selectedRow, 2).toString();
        // The match is exact and case-sensitive. Any other text, including none, leaves -1.
        int privProtocolUser = -1;
        if (privType.equals("DES")) {
            privProtocolUser = 0;
        } else if (privType.equals("AES128")) {
            privProtocolUser = 1;
        } else if (privType.equals("AES192")) {
            privProtocolUser = 2;
        } else if (privType.equals("AES256")) {
            privProtocolUser = 3;
        } else if (privType.equals("3DES-EDE")) {
            privProtocolUser = 4;
        }

        AppLogger2.debug("user auth:" + oldPswdZ + "; priv: " + privProtocolUser
                + "; agent auth:" + _agentProp.getAuth());

        String userName = model.getValueAt(selectedRow, 0).toString();
        SnmpV3PasswordDialog dlg = new SnmpV3PasswordDialog(MainFrame.getFrame(),
                name, oldPswdZ, privProtocolUser, newPasswordType, userName, _agentProp);
        dlg.setVisible(true);
        // The dialog's agent properties replace the current ones even if the dialog was cancelled.
        _agentProp = dlg.getAgentProperties();
    }

    /**
     * Returns the index suffix of the selected row, or null after telling the
     * user that no row is selected.
     *
     * @return the index suffix of the selected row.
     */
    private String getSuffix() {
        int selectedRow = _table.getSelectedRow();
        if (selectedRow < 0) {
            JOptionPane.showMessageDialog(_frame,
                    MibBrowserUtil.getString("A row must be selected first."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return IndexHelper.getIndexSuffix(_model, selectedRow);
    }

    @Override
    public void endAllSessions() {
        // The counter goes up before the null check, so every call advances it, even with no
        // session open.
        ++this._refreshGeneration;

        // Close session (if any)
        if (_session == null) {
            return;
        }

        int state = _session.getState();

        // A session in state 3 is left as it is and not closed again.
        if (state == 3) {
            return;
        }

        _session.close();
    }

    @Override
    public CloseListener getCloseListener() {
        return new ManagerCloseListener(this);
    }

    /**
     * Builds the display model (user name, auth and priv protocol, storage and
     * status) from the rows of the given model and collects the user
     * identities on the way.
     */
    private SnmpTableModel processModel(SnmpTableModel modelSrc) {

        // Flush the data on each call and collect it again below
        _userIdentities.clear();

        // _userIdentities is filled in the same order as the rows added here, so identity i
        // belongs to row i.
        SnmpTableModel modelDst = new UserTableModel(this);

        modelDst.setColumnName(0, "User Name");
        modelDst.setColumnName(1, "Auth Protocol");
        modelDst.setColumnName(2, "Priv Protocol");
        modelDst.setColumnName(3, "Storage");
        modelDst.setColumnName(4, "Status");

        for (int i = 0, n = modelSrc.getRowCount(); i < n; i++) {
            VarBind[] row_src = modelSrc.getRow(i);
            VarBind[] row_dst = new VarBind[5];

            String engineID = getValue(row_src, 1);
            String userName = getValue(row_src, 2);

            // Without column values, fall back to the index of the row.
            VarBind indexVarBind = getVarBind(row_src, 2);
            if (indexVarBind == null) {
                indexVarBind = getVarBind(row_src, 1);
            }

            if (!hasText(engineID) && indexVarBind != null) {
                // Only the engine ID is recovered from the index. A missing user name then falls
                // back to the engine ID.
                engineID = decodeLastStringIndex(indexVarBind.getName().toString());
            }

            if (!hasText(userName)) {
                userName = engineID;
            }

            _userIdentities.add(new UserIdentity(engineID, userName));

            // With neither column 1 nor column 2 present, the row gets the placeholder index .0.
            ObjectId oidInd = indexVarBind != null
                    ? indexVarBind.getName()
                    : new ObjectId(".0");

            row_dst[0] = new VarBind(oidInd, new OctetString(engineID));
            // Columns 4, 7, 11 and 12 are read with requiredVarBind, unlike columns 1 and 2, which
            // may be absent.
            row_dst[1] = translateAuth(requiredVarBind(row_src, 4));
            row_dst[2] = translatePriv(requiredVarBind(row_src, 7));
            row_dst[3] = translateStorage(requiredVarBind(row_src, 11));
            row_dst[4] = translateStatus(requiredVarBind(row_src, 12));

            modelDst.addRow(row_dst);

        }
        return modelDst;
    }


}
