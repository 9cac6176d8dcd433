package com.fenbetix.app.mibbrowser.vacm;

import com.telsania.MibNode;
import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.IndexUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.Integer32;
import com.fenbetix.snmp.core.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind2;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CloseListener;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibLogger;
import java.awt.Frame;
import java.util.ArrayList;
import javax.swing.JOptionPane;

public class VacmPanel extends BasePanel implements Refreshable {
	public static final Oid ROW_STATUS_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.13");
	public static final Oid CLONE_FROM_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.4");
	public static final Oid SPIN_LOCK_OID = new Oid(".1.3.6.1.6.3.15.1.2.1.0");
	public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");
	SnmpSession _session;
	Frame _frame;
	SnmpTableModel _model;
	MibNode _table;
	AgentProperties _agentProp;
	final ArrayList<UserIdentity> _userIdentities = new ArrayList<>();
	long _refreshGeneration;
	private static int[] flowKeys;

	final void cloneUser() {
		var suffix = getSuffix();
		if (suffix == null)
			return;
		CloneUserDialog createUserDialog = new CloneUserDialog(MainFrame.getFrame());
		createUserDialog.setVisible(true);
		if (!createUserDialog.isOk())
			return;
		String newUser = createUserDialog.getUser();
		if (newUser == null)
			return;
		if (newUser.trim().length() == 0)
			return;
		int mode = createUserDialog.getMode();
		String enginId = "";

		VarBind2 lock = null;
		try {
			// The spin lock value read here is sent back unchanged in the SET, so the agent can
			// refuse the create if another manager changed the user table in between. If the GET
			// fails, the SET goes out without it.
			SnmpPdu getSpinPdu = _session.snmpGetRequest(SPIN_LOCK_OID);
			if (getSpinPdu.getErrorStatus() == 0) {
				lock = getSpinPdu.getFirstVarBind();
			}
			SnmpEngine engine = _session.getSnmpV3Engine();
			if (engine == null) {
				SnmpSession.getSnmpV3EngineByDiscovery(_session);
			}
			engine = _session.getSnmpV3Engine();
			if (engine != null) {
				byte[] bs = _session.getSnmpV3Engine().getEngineID();
				// ISO-8859-1 maps each byte to exactly one char, so the raw engine ID bytes
				// survive into the index string.
				enginId = new String(bs, 0, bs.length, "ISO-8859-1");
			} else {
				JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Exception e) {
			MibLogger.info("Error:" + e);
		}
		// The new row is keyed by engine ID and then user name, each encoded as an OctetString
		// index.
		String newIndex = IndexUtil.getIndexString(enginId, "OctetString", false, null) + IndexUtil.getIndexString(newUser, "OctetString", false, null);

		Oid statusOid = new Oid(ROW_STATUS_OID).append(newIndex);
		// -93 (0xA3) is the SET request PDU type
		SnmpPdu pdu = new SnmpPdu(-93);
		if (lock != null)
			pdu.addVarBind(lock);
		VarBind2 statusVb = new VarBind2(statusOid, new Integer32(mode));
		pdu.addVarBind(statusVb);
		// The clone-from value points at the selected user's row, whose index comes from
		// getSuffix.
		pdu.addVarBind(new VarBind2(new Oid(CLONE_FROM_OID).append(newIndex), new Oid(USER_NAME_OID).append(suffix)));
		try {
			pdu = _session.snmpSetRequest(pdu);
			MibLogger.debug("PDU:\n" + pdu);
			if (pdu.getErrorStatus() != 0) {
				JOptionPane.showMessageDialog(MainFrame.getFrame(),
						MibBrowserUtil.getString("Failed to clone user. Error status code: " + pdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			refresh();
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User has been created."), "Info", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to clone user."), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	final void changePassword(int allowedAuthProtos) {
		var suffix = getSuffix();
		if (suffix == null)
			return;

		int selRow = _table.getSelectedRow();
		SnmpTableModel table = (SnmpTableModel) _table.getModel();

		String authProtocol = table.getValueAt(selRow, 1).toString();
		String privProtocolName = table.getValueAt(selRow, 2).toString();
		// Stays -1 when the name matches none of the five listed protocols; 0 to 4 follow the
		// order of the checks below.
		int privProtocol = -1;
		if (privProtocolName.equals("DES"))
			privProtocol = 0;
		else if (privProtocolName.equals("AES128"))
			privProtocol = 1;
		else if (privProtocolName.equals("AES192"))
			privProtocol = 2;
		else if (privProtocolName.equals("AES256"))
			privProtocol = 3;
		else if (privProtocolName.equals("3DES-EDE"))
			privProtocol = 4;
		MibLogger.debug("user auth:" + authProtocol + "; priv: " + privProtocol + "; agent auth:" + _agentProp.getAuth());

		String userName = table.getValueAt(selRow, 0).toString();
		PasswordChangeDialog passwordChangeDialog = new PasswordChangeDialog(MainFrame.getFrame(), suffix, authProtocol, privProtocol, allowedAuthProtos, userName, _agentProp);
		passwordChangeDialog.setVisible(true);
		// Whatever the dialog returns replaces the stored agent properties, whatever the outcome
		// of the change.
		_agentProp = passwordChangeDialog.getAgentProperties();
	}

	/**
	 * Returns null after showing an error when no row is selected; callers must stop on null.
	 */
	private String getSuffix() {
		int selRow = _table.getSelectedRow();
		if (selRow < 0) {
			JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("A row must be selected first."), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		} else {
			return IndexUtil.getIndexSuffix(_model, selRow);
		}
	}

	@Override
	public void endAllSessions() {
		// The generation changes every time sessions are ended, before the session itself is
		// closed.
		++_refreshGeneration;
		if (_session != null && _session.getState() != 3) {
			_session.close();
		}
	}

	@Override
	public CloseListener getCloseListener() {
		return new SessionCloseListener(this);
	}

	private SnmpTableModel processModel(SnmpTableModel m) {
		// Cleared first so the list holds exactly one identity per built row, in row order.
		_userIdentities.clear();

		SnmpTableModel result = new UserTableModel(this);

		result.setColumnName(0, "User Name");
		result.setColumnName(1, "Auth Protocol");
		result.setColumnName(2, "Priv Protocol");
		result.setColumnName(3, "Storage");
		result.setColumnName(4, "Status");

		int rowCount = m.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			VarBind2[] row = m.getRow(i);
			VarBind2[] newRow = new VarBind2[5];
			String userName = getValue(row, 1);
			String securityName = getValue(row, 2);
			VarBind2 nameVarBind = getVarBind(row, 2);
			if (nameVarBind == null)
				nameVarBind = getVarBind(row, 1);
			// fall back to the name encoded in the row index
			if (!hasText(userName) && nameVarBind != null) {
				String indexStr = nameVarBind.getName().toString();
				userName = decodeLastStringIndex(indexStr);
			}
			// An empty security name falls back to the user name.
			if (!hasText(securityName))
				securityName = userName;

			_userIdentities.add(new UserIdentity(userName, securityName));

			// With neither name column present, the row gets the placeholder index ".0".
			Oid index = nameVarBind != null ? nameVarBind.getName() : new Oid(".0");
			newRow[0] = new VarBind2(index, new OctetString(userName));
			// Source columns 4, 7, 11 and 12 become the auth, priv, storage and status columns.
			newRow[1] = translateAuth(requiredVarBind(row, 4));
			newRow[2] = translatePriv(requiredVarBind(row, 7));
			newRow[3] = translateStorage(requiredVarBind(row, 11));
			newRow[4] = translateStatus(requiredVarBind(row, 12));
			result.addRow(newRow);
		}
		return result;
	}

}
