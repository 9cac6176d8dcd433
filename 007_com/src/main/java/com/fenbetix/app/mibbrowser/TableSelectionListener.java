/*
 * On each row selection in the result table, adds the selected row's first-column binding to the
 * browser history, rebuilt with the OID that MibUtil derives from its text.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener
{
    JTable table;
    ResultTableModel model;

    TableSelectionListener(JTable table, ResultTableModel model)
    {
        this.model = model;
        this.table = table;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Set before the guards below, so popup mode is switched on even for events that are then
        // ignored.
        ActionState.setPopupMode(true);

        if (e.getSource() != table.getSelectionModel()
                || !table.getRowSelectionAllowed()) return;
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0) return;
        Object o = model.getValueAt(selectedRow, 0);

        if (o != null)
        {
            String oid = MibUtil.toOid(o.toString()).toString();
            // Column 0 must hold a VariableBinding, or this cast throws ClassCastException.
            MibBrowserController.addToHistory(new VariableBinding(oid, ((VariableBinding)o).value));
        }
    }
}
