/*
 * An action listener that disposes the BaseDialog it was built with each time an action event
 * arrives.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeListener implements ActionListener
{
  final BaseDialog dialog;

  DialogDisposeListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    dialog.dispose();
  }
}
