/*
 * OK handler for UnloadMibDialog: it sets _isOk, unloads the selected MIBs and then disposes the
 * dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnloadOkListener implements ActionListener
  {
    final UnloadMibDialog dialog;

    UnloadOkListener(UnloadMibDialog dialog)
    {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
      // _isOk is set before dispose, so code that reads it after the dialog closes sees that the
      // user confirmed.
      dialog._isOk = true;
      dialog.unloadSelectedMibs();
      dialog.dispose();
    }
  }
