/*
 * Confirm handler for the variable binding dialog. Outside edit mode it tries to add a new row,
 * and in edit mode it tries to update the edited row. It disposes the dialog only when that add or
 * update succeeds.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmCloseAction implements ActionListener
{
    final VariableBindingDialog owner;

    ConfirmCloseAction(VariableBindingDialog owner) {
        this.owner = owner;
    }  //end ConfirmCloseAction
    
    public void actionPerformed(ActionEvent e) {
        boolean addRow = VariableBindingDialog.isEditMode(owner);

        if(!MainFrame.l) {
            if (!addRow) {
                // A successful add closes the dialog and returns at once. On failure the edit mode
                // is read again, so the update step below decides on its own.
                if (addRow = VariableBindingDialog.addRow(owner)) {
                    owner.dispose();
                    return;
                }
            }    //end if
            addRow = VariableBindingDialog.isEditMode(owner);
        }

        if(!MainFrame.l) {
            if (!addRow)
                return;

            // If the update fails the dialog stays open so the user can correct the input.
            if (addRow = VariableBindingDialog.updateRow(owner))
                owner.dispose();
        }
    }   //end actionPerformed
}
