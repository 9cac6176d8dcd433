/*
 * Opens a VariableBindingDialog filled with one row of the trap sender's variable-binding table so
 * that row can be edited; the dialog gets the sender's table model, the row's cell values and the
 * row index.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditVarBindListener
implements ActionListener {
    final TrapSender _d;

    EditVarBindListener(TrapSender trapSender) {
        this._d = trapSender;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int mode = BuildMode.getMode();
        int row = this._d._vbTable.getSelectedRowCount();
        // With a nonzero mode nothing happens without a selection; otherwise the selected row
        // index replaces the count read above.
        if (mode != 0) {
            if (row <= 0) {
                return;
            }
            row = this._d._vbTable.getSelectedRow();
        }
        // Columns 0, 1 and 2 are read as OID, type and value, and the array passed to the dialog
        // keeps that order.
        Object oid = this._d._model.getValueAt(row, 0);
        Object type = this._d._model.getValueAt(row, 1);
        Object value = this._d._model.getValueAt(row, 2);
        Object[] rowValues = new Object[]{oid, type, value};
        VariableBindingDialog dialog = new VariableBindingDialog(MainFrame.getFrame(), true, this._d._model, rowValues, row);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
}
