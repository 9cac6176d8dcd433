/*
 * Closes the NewRowDialog given to the constructor each time an action event reaches this
 * listener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Disposes the dialog when the action fires.</p>
 */
class DisposeListener2 implements ActionListener
{
  final NewRowDialog dialog;

  DisposeListener2(NewRowDialog newrowdialog)
  {
    this.dialog = newrowdialog;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    this.dialog.dispose();
  }
}
