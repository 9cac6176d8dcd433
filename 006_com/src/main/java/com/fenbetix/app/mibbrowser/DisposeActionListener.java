/*
 * Closes the dialog window fixed at construction by disposing it each time an action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: DisposeActionListener</p>
 */

 class DisposeActionListener implements ActionListener {
  private final DialogWindow dialog;

  DisposeActionListener(DialogWindow dialog){
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e)
  {
    dialog.dispose();
  }
}
