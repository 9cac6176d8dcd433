/*
 * Closes the UnloadMibDialog given at construction by disposing it whenever the bound action
 * fires; the event's details are not looked at.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class DisposeActionListener implements ActionListener
  {
    final UnloadMibDialog dialog;
    DisposeActionListener(UnloadMibDialog dialog1)
    {
        dialog = dialog1;
    }

    public void actionPerformed(ActionEvent e)
    {
      dialog.dispose();
    }

  }
