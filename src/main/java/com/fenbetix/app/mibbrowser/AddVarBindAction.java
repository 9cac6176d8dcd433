/*
 * Opens a VariableBindingDialog over the sender's variable-binding model, centred on the main
 * frame. Unlike the edit action, it passes no preset cells or row index.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddVarBindAction implements ActionListener
{

    AddVarBindAction(TrapSender parent)
    {
        this.sender = parent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        VariableBindingDialog dialog = new VariableBindingDialog(MainFrame.getFrame(), true, sender._model);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }

    final TrapSender sender;

}
