package com.fenbetix.app.mibbrowser.vacm;
import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.ByteArrayText;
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

/**
 * VACM management panel: groups, access policies and views, edited through SNMP SET requests.
 */
public class VacmPanel extends BaseTablePanel implements MibPanelListener
{
	JLabel _vacmStatus;
	JComboBox<VacmGroupItem> _vacmGroupCombo;

	JTable _vacmViewTable;

	VacmData _vacmData = new VacmData();
	boolean _vacmUpdateInProgress;
	private static int flowFlag;

	final void deleteVacmView()
	{
		// The request is ignored while another update runs, so this panel sends one SET at a time.
		if (_vacmUpdateInProgress || !hasRealSelectedVacmView())
			return;
		String viewName = selectedVacmViewName();
		int modelRow = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
		String subtree = _vacmViewTable.getModel().getValueAt(modelRow, 2).toString();
		int option = JOptionPane.showConfirmDialog(this,
			"Delete VACM view subtree '" + viewName + "' / " + subtree + "?\n\n"
				+ "Existing access-policy references will remain unchanged.",
			"Delete VACM View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (option != JOptionPane.YES_OPTION)
			return;
		// A request that cannot be built is reported in a dialog and no update starts.
		try
		{
			runVacmUpdate("Deleting VACM view...", "delete the VACM view",
				"VACM View Deletion Failed", buildViewDestroyRequest(viewName, subtree));
		}
		catch (IllegalArgumentException ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(),
				"VACM View Deletion Failed", JOptionPane.ERROR_MESSAGE);
		}
	}

	private String selectedVacmViewName()
	{
		Object value = null;
		if (_vacmViewTable != null && _vacmViewTable.getSelectedRow() >= 0)
		{
			// The view row is converted to the model row so that sorting cannot pick a different
			// entry; with no selection or a null cell the result is "".
			int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
			value = _vacmViewTable.getModel().getValueAt(row, 1);
		}
		return value == null ? "" : value.toString();
	}

	private JComboBox<String> createVacmViewNameCombo(String selectedView)
	{
		// Insertion order is kept and duplicates are dropped, so the blank entry always comes
		// first.
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		names.add("");
		for (List<AccessEntry> entries : _vacmData.accessByGroup.values())
		{
			for (AccessEntry entry : entries)
			{
				if (hasText(entry.readView))
					names.add(entry.readView);
				if (hasText(entry.writeView))
					names.add(entry.writeView);
				if (hasText(entry.notifyView))
					names.add(entry.notifyView);
			}
		}
		names.addAll(_vacmData.viewsByName.keySet());
		if (hasText(selectedView))
			names.add(selectedView);

		JComboBox<String> combo = new JComboBox<String>(names.toArray(new String[names.size()]));
		// Editable so that a view name not referenced anywhere yet can be typed in.
		combo.setEditable(true);
		combo.setSelectedItem(selectedView == null ? "" : selectedView);
		return combo;
	}

	private static String comboText(JComboBox<?> combo)
	{
		// An editable combo is read from its editor, so typed text that was never committed still
		// counts.
		Object value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		return value == null ? "" : value.toString();
	}

	private static void addVacmFormRow(JPanel panel, int y, String label, JComponent field)
	{
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = y;
		lc.anchor = GridBagConstraints.WEST;
		lc.insets = new Insets(4, 4, 4, 10);
		panel.add(new JLabel(label), lc);

		GridBagConstraints fc = new GridBagConstraints();
		fc.gridx = 1;
		fc.gridy = y;
		fc.weightx = 1.0;
		fc.fill = GridBagConstraints.HORIZONTAL;
		fc.insets = new Insets(4, 0, 4, 4);
		panel.add(field, fc);
	}

	private static void addVacmFormNote(JPanel panel, int y, String text)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = y;
		// The note spans both form columns, so it sits under both the label and the field.
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(8, 4, 2, 4);
		panel.add(new JLabel("<html><small>" + text + "</small></html>"), c);
	}

	private void runVacmUpdate(String statusText, String actionText, String errorTitle, SnmpPdu request)
	{
		// The flag and the disabled combo are set before the worker starts, so a second action
		// cannot begin in the meantime.
		_vacmUpdateInProgress = true;
		_vacmGroupCombo.setEnabled(false);
		updateVacmActionButtons(currentVacmGroup());
		_vacmStatus.setText("\u2014 " + statusText);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new VacmUpdateWorker(this, request, actionText, errorTitle).execute();
	}

	static String nameSubtreeIndex(String name)
	{
		return indexWithPrefix(3, name);
	}

	static String indexWithPrefix(int type, String value)
	{
		return "." + type + lengthPrefixedIndex(value);
	}

	// -93 is the PDU type of the SET request
	static SnmpPdu buildViewRowBindings(String viewName, String subtree, boolean includeStatus)
	{
		// Only the view name forms the row index; the subtree travels as a column value.
		String index = nameSubtreeIndex(viewName);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.3" + index, new ByteArrayText(subtree)));
		if (includeStatus)
		{
			pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.4" + index, new AsnInteger(3)));
			pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.5" + index, new AsnInteger(4)));
		}
		return pdu;
	}

	static String accessIndex(String groupName, String context,
		int securityModel, int securityLevel)
	{
		// Group and context are length-prefixed but model and level are bare numbers; group "ab",
		// empty context, model 3, level 2 gives ".2.97.98.0.3.2".
		return lengthPrefixedIndex(groupName) + lengthPrefixedIndex(context)
			+ "." + securityModel + "." + securityLevel;
	}

	static String subtreeOidIndex(String base, String oid)
	{
		int[] arcs = new Oid(normalizeSubtreeOid(oid)).getValue();
		StringBuilder index = new StringBuilder(lengthPrefixedIndex(base));
		// The OID part carries its arc count first, so base "ab" with OID 1.3 gives
		// ".2.97.98.2.1.3".
		index.append('.').append(arcs.length);
		for (int arc : arcs)
		{
			// Each arc is masked to an unsigned 32-bit value, so arcs above 2147483647 print as
			// positive numbers.
			index.append('.').append(arc & 0xFFFFFFFFL);
		}
		return index.toString();
	}

	// Encodes a string as a length-prefixed OID index of its UTF-8 bytes
	static String lengthPrefixedIndex(String value)
	{
		String safeValue = value == null ? "" : value;
		byte[] bytes = safeValue.getBytes(StandardCharsets.UTF_8);
		StringBuilder index = new StringBuilder(".").append(bytes.length);
		for (byte b : bytes)
		{
			// Bytes are written unsigned, so "ab" gives ".2.97.98" and multi-byte characters yield
			// values up to 255; null and "" both give ".0".
			index.append('.').append(b & 0xFF);
		}
		return index.toString();
	}

	static SnmpPdu buildAccessRowBindings(AccessEntry entry)
	{
		String index = accessIndex(entry.groupName, entry.contextPrefix,
			entry.securityModel, entry.securityLevel);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.4" + index,
			new AsnInteger(entry.contextMatch)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.5" + index,
			new ByteArrayText(entry.readView)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.6" + index,
			new ByteArrayText(entry.writeView)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.7" + index,
			new ByteArrayText(entry.notifyView)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.8" + index,
			new AsnInteger(3)));
		pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.9" + index,
			new AsnInteger(4)));
		return pdu;
	}
}
