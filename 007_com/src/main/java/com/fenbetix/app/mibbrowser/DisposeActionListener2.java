/*
 * Closes the dialog only when its input validation passes; otherwise the dialog stays open so the
 * user can correct the values.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener2 implements ActionListener {
    final CreateRowDialog dialog;

    DisposeActionListener2(CreateRowDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog.validateInputs()) {
          dialog.dispose();
        }
    }

}
