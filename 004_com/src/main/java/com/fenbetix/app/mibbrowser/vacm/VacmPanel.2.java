package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.GridTable;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TableView;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.ByteArrayText;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import java.awt.Frame;
import java.util.ArrayList;
import javax.swing.JOptionPane;

/**
 * Panel for managing the users of an SNMPv3 agent.
 */
public class VacmPanel extends BaseTablePanel implements MibPanelListener {


    public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");

    public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");

    public static final Oid SPIN_LOCK_OID = new Oid(".1.3.6.1.6.3.15.1.2.1.0");

    public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");

    SnmpSession _session;

    Frame _frame;

    SnmpTableModel _model;

    GridTable _table;

    AgentProperties _agentProp;

    final ArrayList<UserIdentity> _userIdentities = new ArrayList<>();

    long _refreshGeneration;

    private static int flowKey;

    /************* User **************/


    /**
     * Creates a new user by cloning the selected user.
     */
    final void cloneUser() {
        int key = getFlowState();
        String idx = getSuffix();

        if (idx == null) {
            return;
        }

        CloneUserDialog dlg = new CloneUserDialog(MainFrame.getFrame());
        dlg.setVisible(true);

        // Stops on cancel, a null name, or a name that is blank after trimming. The trimmed copy
        // is used only for this check.
        if (0 == key) {
            if (!dlg.isOk()) {
                return;
            }
        }
        String newUser = dlg.getUser();
        String trimmedUser = newUser;
        if (0 == key) {
            if (null == newUser) {
                return;
            }
            trimmedUser = newUser.trim();
        }

        int mode = trimmedUser.length();
        if (0 == key) {
            if (0 == mode) {
                return;
            }
            mode = dlg.getMode();
        }

        String defaultEngineId = "";
        VarBind vb = null;
        try {
            SnmpPdu spinlockPdu = _session.snmpGetRequest(SPIN_LOCK_OID); // get spinlock oid.
            if (0 != key || spinlockPdu.getErrorStatus() == 0) {
                vb = spinlockPdu.getFirstVarBind();
            }

            SnmpEngine engine = _session.getSnmpV3Engine();
            if (0 == key) {
                if (engine == null) {
                    // Discovery fills in the session's engine, which is why the engine is read
                    // again right after.
                    SnmpSession.getSnmpV3EngineByDiscovery(_session);
                }
                engine = _session.getSnmpV3Engine();
            }

            if (0 != key || null != engine) {
                if (0 == key) {
                    engine = _session.getSnmpV3Engine();
                }
                byte[] bEngineId = engine.getEngineID();
                // ISO-8859-1 maps each byte 0-255 to the char of the same value, so the engine ID
                // survives the round trip into an OctetString index (byte 0x80 becomes U+0080).
                defaultEngineId = new String(bEngineId, 0, bEngineId.length, "ISO-8859-1");
            }

            // In this flow the dialog appears only when discovery produced no engine.
            if (0 != key || null == engine) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Exception e) {
            Logger2.info("Error:" + e);
        }

        // The new row's index is the engine ID followed by the new user name. The same suffix
        // addresses both the row status and the clone-from column.
        String idxSuffix = TableView.getIndexString(defaultEngineId, "OctetString", false, null) +
                TableView.getIndexString(newUser, "OctetString", false, null);

        Oid oidUser = (new Oid(ROW_STATUS_OID)).append(idxSuffix);

        // build PDU
        SnmpPdu request = new SnmpPdu(-93);

        VarBind vbRowStatus = vb;
        if (0 == key) {
            if (null != vb) {
                // The spinlock binding read above goes first in the same set request, so the agent
                // can check the lock value in one atomic operation with the row creation.
                request.addVarBind(vb);
            }
            // The row status value is the mode chosen in the dialog, not the length computed
            // above.
            vbRowStatus = new VarBind(oidUser, new AsnInteger(mode));
        }

        request.addVarBind(vbRowStatus);

        // Clone-from points at the selected user's name instance, so the new row copies that
        // user's secrets.
        request.addVarBind(new VarBind(new Oid(CLONE_FROM_OID).append(idxSuffix), new Oid(USER_NAME_OID).append(idx)));

        try {
            SnmpPdu cloneCmd = _session.snmpSetRequest(request);
            Logger2.debug("PDU:\n" + cloneCmd);

            if (0 == key) {
                if (0 != cloneCmd.getErrorStatus()) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("Failed to clone user. Error status code: " + cloneCmd.getErrorStatus()),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                refresh();
            }

            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User has been created."),
                    "Info",
                    JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);

        }
    }

    /**
     * Change password of selected user.
     *
     * @param op password operation passed on to the password dialog
     */
    final void changePassword(int op) {
        int key = getFlowKey();
        String idx = getSuffix();

        if (idx == null) {
            return;
        }
        int selectedRow = _table.getSelectedRow();
        SnmpTableModel model = (SnmpTableModel) _table.getModel();

        // Columns 0-2 hold name, auth and priv, as laid out in processModel.
        String authProtocol = model.getValueAt(selectedRow, 1).toString();

        String privProtocol = model.getValueAt(selectedRow, 2).toString();
        // Stays -1 when the priv column holds a protocol not listed below.
        int privIndex = -1;
        if (0 != key) {
            if (privProtocol.equals("DES")) {
                privIndex = 0;
            } else if (privProtocol.equals("AES128")) {
                privIndex = 1;
            } else if (privProtocol.equals("AES192")) {
                privIndex = 2;
            } else if (privProtocol.equals("AES256")) {
                privIndex = 3;
            } else if (privProtocol.equals("3DES-EDE")) {
                privIndex = 4;
            }
        } else if (privProtocol.equals("DES")) {
            privIndex = 4;
        }
        Logger2.debug("user auth:" + authProtocol + "; priv: " + privIndex + "; agent auth:" + _agentProp.getAuth());
        String user = model.getValueAt(selectedRow, 0).toString();
        FrmPasswordDialog authPwdChangeDlg = new FrmPasswordDialog(MainFrame.getFrame(), idx, authProtocol, privIndex, op, user, _agentProp);
        authPwdChangeDlg.setVisible(true);

        // The dialog may change the agent properties, so they are read back for later operations.
        _agentProp = authPwdChangeDlg.getAgentProperties();
    }

    /**
     * Returns null after showing an error when no row is selected. Callers treat null as "do
     * nothing".
     */
    private String getSuffix() {
        int key = getFlowState();
        int selRow = _table.getSelectedRow();
        if (0 != key) {
            return null;
        }
        if (selRow < 0) {
            JOptionPane.showMessageDialog(_frame,
                    MibBrowserUtil.getString("A row must be selected first."),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return TableView.getIndexSuffix(_model, selRow);
    }

    @Override
    public void endAllSessions() {
        int key = getFlowKey();
        // Advanced on every call, even when no session is closed.
        _refreshGeneration++;
        if (0 != key) {
            if (_session == null) {
                return;
            }
            if (_session.getState() == 3) {
                return;
            }
        }
        _session.close();
    }

    @Override
    public CloseListener getCloseListener() {
        return new VacmCloseListener(this);
    }

    private SnmpTableModel processModel(SnmpTableModel sourceModel) {
        // Cleared first so that, when every row is processed, _userIdentities lists exactly one
        // entry per row of the new model.
        _userIdentities.clear();
        SnmpTableModel destModel = new UserTableModel(this);
        int key = getFlowState();
        destModel.setColumnName(0, "User Name");
        destModel.setColumnName(1, "Auth Protocol");
        destModel.setColumnName(2, "Priv Protocol");
        destModel.setColumnName(3, "Storage");
        destModel.setColumnName(4, "Status");

        int nRows = sourceModel.getRowCount();
        for (int i = 0; i < nRows; i++) {
            VarBind[] userRows = sourceModel.getRow(i); // VarBinds belonging to the same user
            VarBind[] row = new VarBind[5];
            String userName = getValue(userRows, 1);
            String securityName = getValue(userRows, 2);
            VarBind userVb = getVarBind(userRows, 2);
            // Falls back to the first column's binding when the second is absent. Its OID supplies
            // the row index.
            if (0 == key && userVb == null) {
                userVb = getVarBind(userRows, 1);
            }
            if (0 == key) {
                // An empty name column is filled from the last string component of the row's
                // index.
                if ((!hasText(userName)) && userVb != null) {
                    String objId = userVb.getName().toString();
                    userName = decodeLastStringIndex(objId);
                }
                // The security name defaults to the user name when the agent returns none.
                if (!hasText(securityName)) {
                    securityName = userName;
                }
                _userIdentities.add(new UserIdentity(userName, securityName));
            }
            // ".0" stands in when neither column is present, so row[0] is never built without an
            // OID.
            Oid oid = (0 != key || userVb != null) ? userVb.getName() : new Oid(".0");
            row[0] = new VarBind(oid, new ByteArrayText(userName));
            row[1] = translateAuth(requiredVarBind(userRows, 4));
            row[2] = translatePriv(requiredVarBind(userRows, 7));
            row[3] = translateStorage(requiredVarBind(userRows, 11));
            row[4] = translateStatus(requiredVarBind(userRows, 12));
            destModel.addRow(row);
            if (0 != key) {
                break;
            }
        }
        return destModel;
    }

}
