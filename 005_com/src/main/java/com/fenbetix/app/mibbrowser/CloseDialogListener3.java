/*
 * On OK, sets the unload dialog's OK state to true, then unloads its selected items, and only then
 * disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener3 implements ActionListener
{
  final UnloadMibsDialog dialog;

  CloseDialogListener3(UnloadMibsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    UnloadMibsDialog.setOkState(this.dialog, true);
    UnloadMibsDialog.doUnloadSelected(this.dialog);
    this.dialog.dispose();
  }
}
