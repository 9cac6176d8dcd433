/*
 * Closes a RowCreateDialog from a button action, but only after the dialog's own validateInput
 * check accepts the entered values.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener{
	final RowCreateDialog dialog;

    DisposeListener(RowCreateDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog.validateInput()) {
            dialog.dispose();
        }
    }
}
