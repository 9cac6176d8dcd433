package com.fenbetix.app.mibbrowser.vacm;
import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.ObjectId;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.util.AppLogger2;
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
 * Field values read here: _vacmUpdateInProgress blocks new changes while a SET is running.
 */
public class VacmPanel extends AbstractSessionPanel implements Configurable {

    JLabel _vacmStatus;
    JComboBox<VacmGroupItem> _vacmGroupCombo;

    // Views table
    JTable _vacmViewTable;

    // Data holder
    VacmData _vacmData = new VacmData();
    boolean _vacmUpdateInProgress;
    private static AppLogger2[] appLoggers;

    /**
     * Delete the selected view subtree. Existing access policies are left
     * unchanged.
     */
    final void deleteVacmView() {
        // A running update or no real selection makes this a no-op, so only one SET is in flight
        // from here.
        if (_vacmUpdateInProgress || !hasRealSelectedVacmView()) {
            return;
        }
        String viewName = selectedVacmViewName();
        // Convert the view row to a model row, since the table may be sorted or filtered; model
        // column 1 holds the view name and column 2 the subtree.
        int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
        String subtree = _vacmViewTable.getModel().getValueAt(row, 2).toString();
        int answer = JOptionPane.showConfirmDialog(this,
                "Delete VACM view subtree '" + viewName + "' / " + subtree + "?\n\n"
                + "Existing access-policy references will remain unchanged.",
                "Delete VACM View", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            runVacmUpdate("Deleting VACM view...",
                    "delete the VACM view", "VACM View Deletion Failed",
                    buildViewStatusBinding(viewName, subtree));
        } catch (IllegalArgumentException iae) {
            JOptionPane.showMessageDialog(this, iae.getMessage(), "VACM View Deletion Failed",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private String selectedVacmViewName() {
        if (_vacmViewTable == null || _vacmViewTable.getSelectedRow() < 0) {
            return "";
        }
        int row = _vacmViewTable.convertRowIndexToModel(_vacmViewTable.getSelectedRow());
        Object value = _vacmViewTable.getModel().getValueAt(row, 1);
        return value == null ? "" : value.toString();
    }

    private JComboBox<String> createVacmViewNameCombo(String selectedView) {
        LinkedHashSet<String> viewNames = new LinkedHashSet<>();
        // The blank entry comes first; LinkedHashSet drops duplicate names and keeps the order
        // they were first seen.
        viewNames.add("");
        for (List<VacmAccessEntry> entries : _vacmData.accessByGroup.values()) {
            for (VacmAccessEntry access : entries) {
                if (hasText(access.readView)) {
                    viewNames.add(access.readView);
                }
                if (hasText(access.writeView)) {
                    viewNames.add(access.writeView);
                }
                if (hasText(access.notifyView)) {
                    viewNames.add(access.notifyView);
                }
            }
        }
        viewNames.addAll(_vacmData.viewsByName.keySet());
        // Add the current value so it can be selected even when no access entry or view uses it.
        if (hasText(selectedView)) {
            viewNames.add(selectedView);
        }
        JComboBox<String> combo = new JComboBox<>(viewNames.toArray(new String[viewNames.size()]));
        combo.setEditable(true);
        combo.setSelectedItem(selectedView == null ? "" : selectedView);
        return combo;
    }

    private static String comboText(JComboBox<?> combo) {
        // An editable combo is read from its editor, so typed text that was never committed still
        // counts.
        Object item = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    /**
     * Label in column 0, field in column 1, which takes all extra width.
     */
    private static void addVacmFormRow(JPanel panel, int row, String label, JComponent field) {
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.gridx = 0;
        labelConstraints.gridy = row;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.insets = new Insets(4, 4, 4, 10);
        panel.add(new JLabel(label), labelConstraints);

        GridBagConstraints fieldConstraints = new GridBagConstraints();
        fieldConstraints.gridx = 1;
        fieldConstraints.gridy = row;
        fieldConstraints.weightx = 1.0;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.insets = new Insets(4, 0, 4, 4);
        panel.add(field, fieldConstraints);
    }

    private static void addVacmFormNote(JPanel panel, int row, String html) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        // The note spans both form columns.
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(8, 4, 2, 4);
        panel.add(new JLabel("<html><small>" + html + "</small></html>"), constraints);
    }

    private void runVacmUpdate(String status, String actionText, String errorTitle,
            SnmpPdu request) {
        // Set the flag before refreshing the buttons so they see the busy state.
        _vacmUpdateInProgress = true;
        _vacmGroupCombo.setEnabled(false);
        updateVacmActionButtons(currentVacmGroup());
        _vacmStatus.setText("\u00e2\u20ac\u201d " + status);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new VacmUpdateWorker(this, request, actionText, errorTitle).execute();
    }

    static String encodeStringIndex(String value) {
        return encodeIndexedString(3, value);
    }

    static String encodeIndexedString(int columnId, String value) {
        return "." + columnId + encodeOctetString(value);
    }

    static SnmpPdu buildViewRow(String viewName, String subtree, boolean includeStatusColumns) {
        String index = encodeStringIndex(viewName);
        // -93 is the SET request PDU type
        SnmpPdu pdu = new SnmpPdu(-93);
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.3" + index,
                new OctetString(subtree)));
        if (includeStatusColumns) {
            pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.4" + index,
                    new IntegerValue(3)));
            pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.5" + index,
                    new IntegerValue(4)));
        }
        return pdu;
    }

    static String buildAccessIndex(String groupName, String contextPrefix, int securityModel, int securityLevel) {
        // Example: group "g", empty prefix, model 3, level 2 gives ".1.103.0.3.2".
        return encodeOctetString(groupName) + encodeOctetString(contextPrefix)
                + "." + securityModel + "." + securityLevel;
    }

    // Owner as length-prefixed string, followed by the subtree OID with its length prefix.
    static String encodeOidIndex(String owner, String subtree) {
        // getValue returns ints, so the mask below prints arcs above 2^31-1 as unsigned. Example:
        // owner "a", subtree 1.3.6 gives ".1.97.3.1.3.6".
        int[] oid = new ObjectId(normalizeSubtree(subtree)).getValue();
        StringBuilder encoded = new StringBuilder(encodeOctetString(owner));
        encoded.append('.').append(oid.length);
        for (int value : oid) {
            encoded.append('.').append(value & 0xFFFFFFFFL);
        }
        return encoded.toString();
    }

    // Encodes a string as a length-prefixed OID index of its UTF-8 bytes.
    static String encodeOctetString(String value) {
        String text = value == null ? "" : value;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder encoded = new StringBuilder(".").append(bytes.length);
        for (byte currentByte : bytes) {
            encoded.append('.').append(currentByte & 0xFF);
        }
        return encoded.toString();
    }

    static SnmpPdu buildAccessRow(VacmAccessEntry access) {
        String index = buildAccessIndex(access.groupName, access.contextPrefix,
                access.securityModel, access.securityLevel);
        // Same SET PDU type as buildViewRow. One PDU sets every column of the row.
        SnmpPdu pdu = new SnmpPdu(-93);
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.4" + index, new IntegerValue(access.contextMatch)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.5" + index, new OctetString(access.readView)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.6" + index, new OctetString(access.writeView)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.7" + index, new OctetString(access.notifyView)));
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.8" + index, new IntegerValue(3)));
        // In SMIv2 RowStatus, 4 is createAndGo, so this creates and activates the row in this same
        // SET.
        pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.9" + index, new IntegerValue(4)));
        return pdu;
    }

}
