package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.Integer32;
import com.fenbetix.core.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind2;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class VacmPanel extends BasePanel implements Refreshable
{
	private static final String SACL_GROUP_NAME_COL = "1.3.6.1.6.3.16.1.2.1.3";
	private static final String SACL_STORAGE_TYPE_COL = "1.3.6.1.6.3.16.1.2.1.4";
	private static final String SACL_STATUS_COL = "1.3.6.1.6.3.16.1.2.1.5";
	private static final String ACCESS_CONTEXT_MATCH_COL = "1.3.6.1.6.3.16.1.4.1.4";
	private static final String ACCESS_READ_VIEW_COL = "1.3.6.1.6.3.16.1.4.1.5";
	private static final String ACCESS_WRITE_VIEW_COL = "1.3.6.1.6.3.16.1.4.1.6";
	private static final String ACCESS_NOTIFY_VIEW_COL = "1.3.6.1.6.3.16.1.4.1.7";
	private static final String ACCESS_STORAGE_TYPE_COL = "1.3.6.1.6.3.16.1.4.1.8";
	private static final String ACCESS_STATUS_COL = "1.3.6.1.6.3.16.1.4.1.9";

	JLabel _vacmStatus;
	JComboBox<VacmGroup> _vacmGroupCombo;
	JTable _vacmViewTable;
	VacmData _vacmData = new VacmData();
	boolean _vacmUpdateInProgress;
	private static int[] stateFlags;

	private String selectedVacmViewName() {
		if (_vacmViewTable != null && _vacmViewTable.getSelectedRow() >= 0) {
			// The selected row is a view index, so it is converted before reading the model.
			// Column 1 holds the view name.
			int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
			Object viewName = _vacmViewTable.getModel().getValueAt(row, 1);
			return viewName == null ? "" : viewName.toString();
		}
		return "";
	}

	private JComboBox<String> createVacmViewNameCombo(String selectedViewName) {
		// A LinkedHashSet keeps first-seen order and drops duplicates. The blank entry always
		// comes first.
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		names.add("");
		for (List<AccessEntry> accessEntries : _vacmData.accessByGroup.values()) {
			for (AccessEntry accessEntry : accessEntries) {
				if (hasText(accessEntry.readView)) names.add(accessEntry.readView);
				if (hasText(accessEntry.writeView)) names.add(accessEntry.writeView);
				if (hasText(accessEntry.notifyView)) names.add(accessEntry.notifyView);
			}
		}
		names.addAll(_vacmData.viewsByName.keySet());
		// This keeps the current name listed even when no access entry or view uses it.
		if (hasText(selectedViewName)) names.add(selectedViewName);
		JComboBox<String> combo = new JComboBox<String>(names.toArray(new String[names.size()]));
		combo.setEditable(true);
		combo.setSelectedItem(selectedViewName == null ? "" : selectedViewName);
		return combo;
	}

	final void deleteVacmView() {
		if (_vacmUpdateInProgress || !hasRealSelectedVacmView()) {
			return;
		}
		String viewName = selectedVacmViewName();
		int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
		String subtree = _vacmViewTable.getModel().getValueAt(row, 2).toString();
		int answer = JOptionPane.showConfirmDialog(this, 
				"Delete VACM view subtree '" + viewName + "' / " + subtree + "?\n\nExisting access-policy references will remain unchanged.", 
				"Delete VACM View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			SnmpPdu pdu = viewDestroyRequest(viewName, subtree);
			runVacmUpdate("Deleting VACM view...", "delete the VACM view", "VACM View Deletion Failed", pdu);
		}
		catch (IllegalArgumentException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "VACM View Deletion Failed", JOptionPane.ERROR_MESSAGE);
		}
	}

	private static String comboText(JComboBox<?> combo) {
		// An editable combo's typed text may not be the selected item yet, so the editor is read
		// instead.
		Object value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		return value == null ? "" : value.toString();
	}

	private static void addVacmFormRow(JPanel panel, int y, String labelText, JComponent component) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(4, 4, 4, 10);
		panel.add(new JLabel(labelText), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 0, 4, 4);
		panel.add(component, gbc);
	}

	private static void addVacmFormNote(JPanel panel, int y, String noteText) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(8, 4, 2, 4);
		panel.add(new JLabel("<html><small>" + noteText + "</small></html>"), gbc);
	}

	/**
	 * The flag and the disabled combo are set before the worker starts, so deleteVacmView ignores
	 * a second request while this one is pending.
	 */
	private void runVacmUpdate(String statusText, String action, String errorTitle, SnmpPdu pdu) {
		_vacmUpdateInProgress = true;
		_vacmGroupCombo.setEnabled(false);
		updateVacmActionButtons(currentVacmGroup());
		_vacmStatus.setText("\u00e2\u20ac\u201d " + statusText);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new VacmUpdateWorker(this, pdu, action, errorTitle).execute();
	}

	/**
	 * The prefix goes before the encoded string. For example, "ab" gives ".3.2.97.98".
	 */
	static String stringIndex(String value) {
		return prefixedIndex(3, value);
	}

	static String prefixedIndex(int prefix, String value) {
		return "." + prefix + encodeString(value);
	}

	static SnmpPdu securityToGroupRow(String groupName, String securityName, boolean active) {
		String index = stringIndex(groupName);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind2("." + SACL_GROUP_NAME_COL + index, new OctetString(securityName)));
		// When active is false, only the group-name column is written and storage type and status
		// are left out.
		if (active) {
			// storage type 3 = nonVolatile, row status 4 = createAndGo
			pdu.addVarBind(new VarBind2("." + SACL_STORAGE_TYPE_COL + index, new Integer32(3)));
			pdu.addVarBind(new VarBind2("." + SACL_STATUS_COL + index, new Integer32(4)));
		}
		return pdu;
	}

	/**
	 * The order is group, context prefix, security model, then security level. encodeString
	 * supplies each leading dot, so no separator is added before the group.
	 */
	static String accessIndex(String groupName, String contextPrefix, int securityModel, int securityLevel) {
		return encodeString(groupName) + encodeString(contextPrefix) + "." + securityModel + "." + securityLevel;
	}

	/**
	 * The index is the view name, then the subtree's arc count, then each arc. For example, view
	 * "v" with subtree 1.3 gives ".1.118.2.1.3".
	 */
	static String oidIndex(String viewName, String subtreeText) {
		int[] arcs = new Oid(normalizeSubtree(subtreeText)).getValue();
		StringBuilder index = new StringBuilder(encodeString(viewName)).append('.').append(arcs.length);
		for (int arc : arcs) {
			// Masking prints an arc as unsigned, so a value above Integer.MAX_VALUE is not written
			// as negative.
			index.append('.').append(arc & 0xffffffffL);
		}
		return index.toString();
	}

	/**
	 * Encodes a string as an OID index: the UTF-8 byte count, then each byte as an unsigned value.
	 * For example, "ab" gives ".2.97.98", and null or "" gives ".0".
	 */
	static String encodeString(String value) {
		byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
		StringBuilder index = new StringBuilder(".").append(bytes.length);
		for (byte b : bytes) {
			index.append('.').append(b & 0xff);
		}
		return index.toString();
	}

	static SnmpPdu accessRow(AccessEntry access) {
		String oid = accessIndex(access.groupName, access.contextPrefix, access.securityModel, access.securityLevel);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind2("." + ACCESS_CONTEXT_MATCH_COL + oid, new Integer32(access.contextMatch)));
		pdu.addVarBind(new VarBind2("." + ACCESS_READ_VIEW_COL + oid, new OctetString(access.readView)));
		pdu.addVarBind(new VarBind2("." + ACCESS_WRITE_VIEW_COL + oid, new OctetString(access.writeView)));
		pdu.addVarBind(new VarBind2("." + ACCESS_NOTIFY_VIEW_COL + oid, new OctetString(access.notifyView)));
		// Storage type and status are always sent, with the same values as in securityToGroupRow.
		pdu.addVarBind(new VarBind2("." + ACCESS_STORAGE_TYPE_COL + oid, new Integer32(3)));
		pdu.addVarBind(new VarBind2("." + ACCESS_STATUS_COL + oid, new Integer32(4)));
		return pdu;
	}

}
