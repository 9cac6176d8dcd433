/*
 * Closes the unload dialog without setting its _isOk flag or unloading anything, so the loaded
 * MIBs stay as they were.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibUnloadCancelActionListener implements ActionListener {
   final UnloadMibDialog dialog;

   MibUnloadCancelActionListener(UnloadMibDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.dispose();
   }
}
