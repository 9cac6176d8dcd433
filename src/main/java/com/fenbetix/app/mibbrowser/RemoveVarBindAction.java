/*
 * Removes every selected row from the sender's variable-binding model, then fires a full
 * table-data-changed event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveVarBindAction implements ActionListener
{

    RemoveVarBindAction(TrapSender parent)
    {
        this.sender = parent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        int selectedRows[] = sender._vbTable.getSelectedRows();
        if(RuntimeState.getState() == null) {
            // each removal shifts the following rows up by one
            for(int i = 0; i < selectedRows.length; i++)
            {
                // Example: selected rows 2 and 5 become removeRow(2) and then removeRow(4), which
                // is the original row 5. This relies on getSelectedRows returning indices in
                // ascending order.
                sender._model.removeRow(selectedRows[i] - i);
            }

        }
        sender._model.fireTableDataChanged();
    }

    final TrapSender sender;

}
