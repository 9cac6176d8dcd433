/*
 * Button listener bound to one VariableBindingDialog; a click disposes it and leaves the dialog's
 * _isEdit flag and fields unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditDialogCancelActionListener implements ActionListener {
   final VariableBindingDialog dialog;

   EditDialogCancelActionListener(VariableBindingDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Closes without adding or modifying anything.
      this.dialog.dispose();
   }
}
