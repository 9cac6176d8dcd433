/*
 * Opens an empty VariableBindingDialog for adding a binding, passing only the trap sender's table
 * model and, unlike the edit action, no row values or index.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenAddVarBindListener
implements ActionListener {
    final TrapSender _d;

    OpenAddVarBindListener(TrapSender trapSender) {
        this._d = trapSender;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        VariableBindingDialog dialog = new VariableBindingDialog(MainFrame.getFrame(), true, this._d._model);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
}
