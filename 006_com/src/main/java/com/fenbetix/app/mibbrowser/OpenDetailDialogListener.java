/*
 * Button action that opens a VariableBindingDialog over the main frame. The dialog is filled with
 * the variable bindings read from the given TrapConfigPanel.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenDetailDialogListener implements ActionListener {
    private final TrapConfigPanel panel;

    OpenDetailDialogListener(TrapConfigPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        VariableBindingDialog dialog = new VariableBindingDialog(MainFrame.getFrame(), true, TrapConfigPanel.getVariableBindings(this.panel));
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        // The dialog is made visible only after it has been centred, so it first appears already
        // in position over the main frame.
        dialog.setVisible(true);
    }
}
