/*
 * Follows row selection in a table backed by a SwitchPortTableModel. For a selected row it reads
 * the column 0 value, resolves its text to an Oid through OidRegistry, and passes a TableRow with
 * that OID string and the row's index to MainWindow.updateOIDCombo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.mib.OidRegistry;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MibTableSelectionListener implements ListSelectionListener {
    JTable table;
    SwitchPortTableModel model;

    MibTableSelectionListener(JTable t, SwitchPortTableModel dm) {
        this.model = dm;
        this.table = t;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        boolean guard = MainFrame.guard;
        // Events from other selection models, such as the column model, are ignored.
        if(e.getSource() == this.table.getSelectionModel()) {
            int rowSelect = this.table.getRowSelectionAllowed() ? 1 : 0;
            if(!guard) {
                if(rowSelect == 0) {
                    return;
                }

                rowSelect = this.table.getSelectedRow();
            }

            int row = rowSelect;
            // getSelectedRow is -1 when the selection was cleared.
            if(row < 0) {
                return;
            }

            Object value = this.model.getValueAt(row, 0);
            if(!guard) {
                if(value == null) {
                    return;
                }
            }

            // A value whose text does not resolve to an OID leaves the combo unchanged.
            Oid oid = OidRegistry.lookupOID(value.toString());
            if(!guard) {
                if(oid == null) {
                    return;
                }
            }

            String oidStr = oid.toString();
            // Column 0 must hold a TableRow; any other type throws ClassCastException here.
            int index = ((TableRow)value).index;
            MainWindow.updateOIDCombo(new TableRow(oidStr, index));
        }

    }
}
