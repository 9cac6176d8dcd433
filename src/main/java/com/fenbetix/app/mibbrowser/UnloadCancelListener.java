/*
 * Cancel handler for UnloadMibDialog that disposes the dialog without unloading anything or
 * setting _isOk.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnloadCancelListener implements ActionListener
  {
    final UnloadMibDialog dialog;

    UnloadCancelListener(UnloadMibDialog dialog)
    {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
      dialog.dispose();
    }
  }
