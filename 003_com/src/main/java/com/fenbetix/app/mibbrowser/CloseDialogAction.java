/*
 * Disposes the JDialog given at construction each time an action event reaches this listener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CloseDialogAction implements ActionListener
{
  final JDialog dialog;
  final TrapSender trapSender;

  CloseDialogAction(TrapSender sender, JDialog dlg)
  {
    this.trapSender = sender;
    this.dialog = dlg;
  }

  public void actionPerformed(ActionEvent ae)
  {
    this.dialog.dispose();
  }
}
