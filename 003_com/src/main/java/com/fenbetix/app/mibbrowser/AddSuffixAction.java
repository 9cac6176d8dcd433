/*
 * Opens the Add/Update Suffix dialog, centred on the main frame, for the TrapSender's
 * variable-binding table model. It first checks that the model exists and holds at least one row.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.WindowUtil;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Opens the dialog for adding or updating the suffix of the variable bindings.
 *
 */
class AddSuffixAction implements ActionListener
{
  final TrapSender trapSender;

  AddSuffixAction(TrapSender sender)
  {
    this.trapSender = sender;
  }


  public void actionPerformed(ActionEvent ae)
  {
    if (trapSender._model == null)
    {
      JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
      return;
    }
    // A null model and an empty model get the same message, so the dialog is built only for a
    // model with one or more rows.
    if (trapSender._model.getRowCount() <= 0)
    {
      JOptionPane.showMessageDialog(null, MibBrowserUtil.getString("No variable binding present."));
      return;
    }

    SuffixDialog suffixDialog =
            new SuffixDialog(MainFrame.getFrame(),
                             trapSender._model);

    // Title, centring and the fixed size are applied before setVisible, so the dialog first
    // appears in its final state.
    suffixDialog.setTitle("Add/Update Suffix");
    WindowUtil.centerOnFrame(MainFrame.getFrame(), suffixDialog);
    suffixDialog.setResizable(false);
    suffixDialog.setVisible(true);
  }
}
