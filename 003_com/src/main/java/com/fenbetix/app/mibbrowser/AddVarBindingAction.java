/*
 * Opens a VarBindDialog centred on the main frame for adding a new variable binding to the
 * TrapSender's table model.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddVarBindingAction implements ActionListener
{
  final TrapSender trapSender;

  AddVarBindingAction(TrapSender sender)
  {
    this.trapSender = sender;
  }

  /**
   * Handles add event - opens the dialog for a new variable binding
   */
  public void actionPerformed(ActionEvent ae)
  {
    // Unlike EditVarBindingAction, no existing row values or row index are passed.
    VarBindDialog vbDialog =
            new VarBindDialog(MainFrame.getFrame(),
                              true,
                              trapSender._model);

    SwingUtils.centerOnFrame(MainFrame.getFrame(), vbDialog);
    vbDialog.setVisible(true);
  }
}
