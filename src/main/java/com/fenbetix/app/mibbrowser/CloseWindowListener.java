package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseWindowListener implements ActionListener {
   final FindDialog this$0;

   CloseWindowListener(FindDialog this$0) {
      this.this$0 = this$0;
   }

   /**
    * Closes the lookup window by disposing it, which releases its native resources.
    */
   public void actionPerformed(ActionEvent e) {
      this.this$0.dispose();
   }
}
