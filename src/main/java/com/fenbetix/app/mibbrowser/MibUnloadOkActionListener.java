package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibUnloadOkActionListener implements ActionListener {
   final UnloadMibDialog this$0;

   MibUnloadOkActionListener(UnloadMibDialog dialog) {
      this.this$0 = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // _isOk is set before the dialog closes so it can be read after dispose.
      this.this$0._isOk = true;
      this.this$0.unloadSelectedMibs();
      this.this$0.dispose();
   }
}
