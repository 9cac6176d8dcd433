package com.fenbetix.app.mibbrowser.vacm;

import com.ui.DataTable;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.IndexHelper;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.agent.Pdu;
import com.fenbetix.snmp.agent.VarBind;
import com.fenbetix.snmp.agent.EngineEntry;
import com.fenbetix.snmp.agent.IntegerValue;
import com.fenbetix.snmp.agent.Oid;
import com.fenbetix.snmp.agent.OctetString;
import com.fenbetix.snmp.agent.SnmpTableModel;
import com.fenbetix.snmp.agent.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.TabCloseListener;
import java.awt.Frame;
import java.util.ArrayList;
import javax.swing.JOptionPane;

public class VacmPanel extends MibBrowserPanel implements SessionHolder
{
    public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
    public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
    public static final Oid SPIN_LOCK_OID = new Oid(".1.3.6.1.6.3.15.1.2.1.0");
    public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");

    SnmpSession _session;
    Frame _frame;
    SnmpTableModel _model;
    DataTable _table;
    AgentProperties _agentProp;
    final ArrayList<UserIdentity> _userIdentities = new ArrayList();
    long _refreshGeneration;
    private static String[] controlFlags;

    final void cloneUser()
    {
        String suffix = getSuffix();
        if (suffix != null)
        {
            CloneUserDialog dlg = new CloneUserDialog(MainFrame.getFrame());
            dlg.setVisible(true);
            if (!dlg.isOk()) return;
            String user = dlg.getUser();
            if (user == null) return;
            if (user.trim().length() == 0) return;
            int status = dlg.getMode();
            VarBind spinLockVar = null;
            String engineID = "";
            try
            {
                // The spin lock is read first and sent back in the same set, so the agent can
                // reject the clone if another manager changed the user table in between.
                Pdu res = _session.snmpGetRequest(SPIN_LOCK_OID);
                if (res.getErrorStatus() == 0)
                    spinLockVar = res.getFirstVarBind();
                EngineEntry engine = _session.getSnmpV3Engine();
                if (engine == null)
                {
                    SnmpSession.getSnmpV3EngineByDiscovery(_session);
                }
                engine = _session.getSnmpV3Engine();
                if (engine != null)
                {
                    engine = _session.getSnmpV3Engine();
                    byte[] engID = engine.getEngineID();
                    // ISO-8859-1 maps each byte to one char, so the engine ID bytes survive into
                    // the index encoding unchanged.
                    engineID = new String(engID, 0, engID.length, "ISO-8859-1");

                }
                else
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (Exception e)
            {
                Logger2.info("Error:" + e);
            }
            // The new row's index is the engine ID followed by the user name, both encoded as
            // length-prefixed octet strings.
            String snmpEngIndex = IndexHelper.getIndexString(engineID, "OctetString", false, null);
            String usrIndex = IndexHelper.getIndexString(user, "OctetString", false, null);
            Oid newRow = new Oid(ROW_STATUS_OID).append(snmpEngIndex + usrIndex);

            Pdu set = new Pdu(-93);
            // When the spin lock could not be read, the set goes out without it.
            if (spinLockVar != null)
                set.addVarBind(spinLockVar);
            // The mode chosen in the dialog is written as the new row's status.
            set.addVarBind(new VarBind(newRow, new IntegerValue(status)));
            // The clone source points at the selected row, using that row's index suffix.
            set.addVarBind(new VarBind(new Oid(CLONE_FROM_OID).append(snmpEngIndex + usrIndex), new Oid(USER_NAME_OID).append(suffix)));
            try
            {
                Pdu res = _session.snmpSetRequest(set);
                Logger2.debug("PDU:\n" + res);
                if (res.getErrorStatus() != 0)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user. Error status code: " + res.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else
                {
                    // The table is reloaded before the confirmation so the new user is already
                    // listed when the message appears.
                    refresh();
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User has been created."), "Info", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    final void changePassword(int mode)
    {
        String suffix = getSuffix();
        if (suffix != null)
        {
            int row = _table.getSelectedRow();
            SnmpTableModel model = (SnmpTableModel) _table.getModel();
            String user = model.getValueAt(row, 1).toString();

            String selectedAuth = model.getValueAt(row, 2).toString();
            int authType = -1;
            // An unrecognised protocol name leaves authType at -1.
            if (selectedAuth.equals("DES"))
                authType = 0;
            else if (selectedAuth.equals("AES128"))
                authType = 1;
            else if (selectedAuth.equals("AES192"))
                authType = 2;
            else if (selectedAuth.equals("AES256"))
                authType = 3;
            else if (selectedAuth.equals("3DES-EDE"))
                authType = 4;
            Logger2.debug("user auth:" + user + "; priv: " + authType + "; agent auth:" + _agentProp.getAuth());

            String SNMPengineID = model.getValueAt(row, 0).toString();
            ChangePasswordDialog chdlg = new ChangePasswordDialog(MainFrame.getFrame(), suffix, user, authType, mode, SNMPengineID, _agentProp);
            chdlg.setVisible(true);
            // Whatever properties the dialog returns replace the panel's copy, so later calls see
            // the dialog's changes.
            _agentProp = chdlg.getAgentProperties();

        }
    }

    /**
     * Returns null after showing an error when no row is selected; callers treat null as "do
     * nothing".
     */
    private String getSuffix()
    {
        int row = _table.getSelectedRow();
        if (row >= 0)
        {
            return IndexHelper.getIndexSuffix(_model, row);
        }
        else
        {
            JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("A row must be selected first."), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    @Override
    public void endAllSessions()
    {
        // The generation is bumped even when there is no session, so refresh work started earlier
        // can tell its results are stale.
        _refreshGeneration++;
        if (_session == null) return;
        if (_session.getState() == 3) return;

        _session.close();
    }

    @Override
    public TabCloseListener getCloseListener()
    {
        return new UserTableCloseListener(this);
    }

    private SnmpTableModel processModel(SnmpTableModel source)
    {
        // Cleared here so each identity stays at the same position as its row in the new model.
        _userIdentities.clear();
        SnmpTableModel model = new UserTableModel(this);
        model.setColumnName(0, "User Name");
        model.setColumnName(1, "Auth Protocol");
        model.setColumnName(2, "Priv Protocol");
        model.setColumnName(3, "Storage");
        model.setColumnName(4, "Status");


        int rowCount = source.getRowCount();
        int sourceRow=0;
        while(sourceRow < rowCount)
        {
            VarBind[] originalRow = source.getRow(sourceRow);
            VarBind[] newRow = new VarBind[5];
            String engineID = getValue(originalRow, 1);
            String userName = getValue(originalRow, 2);
            VarBind first = getVarBind(originalRow, 2);
            if (first == null)
            {
                first = getVarBind(originalRow, 1);
            }
            // With no engine ID value in the row, it is recovered from the last string index of
            // the row's OID.
            if (!hasText(engineID))
            {
                if (first != null)
                {
                    engineID = decodeLastStringIndex(first.getName().toString());
                }
            }
            // A missing user name falls back to the engine ID, so no identity is added with an
            // empty name.
            if (!hasText(userName)) userName = engineID;
            _userIdentities.add(new UserIdentity(engineID, userName));
            // Rows with no usable column keep a ".0" OID so the cell still has a name.
            Oid oid = (first != null) ? first.getName() : new Oid(".0");
            newRow[0] = new VarBind(oid, new OctetString(engineID));
            newRow[1] = translateAuth(requiredVarBind(originalRow, 4));
            newRow[2] = translatePriv(requiredVarBind(originalRow, 7));
            newRow[3] = translateStorage(requiredVarBind(originalRow, 11));
            newRow[4] = translateStatus(requiredVarBind(originalRow, 12));

            model.addRow(newRow);

            sourceRow++;
        }

        return model;
    }
}
