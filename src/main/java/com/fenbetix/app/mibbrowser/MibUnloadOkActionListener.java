/*
 * Confirms the unload dialog: _isOk is set before the selected MIBs are unloaded and the dialog
 * closed, so code checking it afterwards sees the confirmation.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibUnloadOkActionListener implements ActionListener {
   final UnloadMibDialog dialog;

   MibUnloadOkActionListener(UnloadMibDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog._isOk = true;
      this.dialog.unloadSelectedMibs();
      this.dialog.dispose();
   }
}
