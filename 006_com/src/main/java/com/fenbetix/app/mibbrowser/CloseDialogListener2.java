/*
 * Disposes the given CreateRowDialog when an action fires and CreateRowDialog.isInputValid accepts
 * its input; otherwise the dialog stays open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2
    implements ActionListener
{

  private final CreateRowDialog dialog;

  CloseDialogListener2(CreateRowDialog createrowdialog)
  {
    dialog = createrowdialog;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    if ( (MainFrame.flag != 0) ||
        (CreateRowDialog.isInputValid(dialog)))
    {

      dialog.dispose();
    }
  }
}
