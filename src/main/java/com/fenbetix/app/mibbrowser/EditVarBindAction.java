/*
 * Opens a VariableBindingDialog preloaded with the selected row of the sender's variable-binding
 * table, centred on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditVarBindAction implements ActionListener
{

    EditVarBindAction(TrapSender parent)
    {
        this.sender = parent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // Returns when no row is selected and RuntimeState.getState() returns null.
        if(RuntimeState.getState() == null && sender._vbTable.getSelectedRowCount() <= 0)
        {
            return;
        }
        // getSelectedRow gives the first selected row. Its OID, type and value from model columns
        // 0, 1 and 2 are passed to the dialog together with that row index.
        int row = sender._vbTable.getSelectedRow();
        Object oid = sender._model.getValueAt(row, 0);
        Object type = sender._model.getValueAt(row, 1);
        Object value = sender._model.getValueAt(row, 2);
        Object cells[] = {
            oid, type, value
        };
        VariableBindingDialog dialog = new VariableBindingDialog(MainFrame.getFrame(), true, sender._model, cells, row);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }

    final TrapSender sender;

}
