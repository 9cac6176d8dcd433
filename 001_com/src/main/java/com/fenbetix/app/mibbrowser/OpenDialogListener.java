/*
 * Opens a modal variable binding dialog filled with the owner table's bindings, centred on the
 * main frame. Because modality is fixed at true, setVisible blocks until it closes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valnedor.SwingUtils;

class OpenDialogListener implements ActionListener {

    final TablePanel owner;

    OpenDialogListener(TablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        VariableBindingDialog propertiesDlg = new VariableBindingDialog(MainFrame.getFrame(), true,TablePanel.getVariableBindings(owner));
        SwingUtils.centerOnFrame(MainFrame.getFrame(), propertiesDlg);
        propertiesDlg.setVisible(true);
    }
}
