/*
 * Handles the Actions dialog's Ok button: it runs the dialog's validation and disposes the dialog
 * only when the validation passes.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
    
    final ActionsDialog dialog;
    
    OkButtonListener(ActionsDialog dialogValue) {
        dialog = dialogValue;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean valid = ActionsDialog.checkInput(dialog);
        // On failure validateInput has already shown its error, so the dialog simply stays open.
        if (!valid)
            return;
        
        dialog.dispose();
    }
}
