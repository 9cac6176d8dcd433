package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditDialogCancelActionListener implements ActionListener {
   final VariableBindingDialog this$0;

   EditDialogCancelActionListener(VariableBindingDialog dialog) {
      this.this$0 = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Closes without adding or modifying anything.
      this.this$0.dispose();
   }
}
