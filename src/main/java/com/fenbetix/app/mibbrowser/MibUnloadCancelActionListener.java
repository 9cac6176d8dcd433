package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibUnloadCancelActionListener implements ActionListener {
   final UnloadMibDialog this$0;

   MibUnloadCancelActionListener(UnloadMibDialog dialog) {
      this.this$0 = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Leaves _isOk untouched, so a cancelled dialog reads as not confirmed.
      this.this$0.dispose();
   }
}
