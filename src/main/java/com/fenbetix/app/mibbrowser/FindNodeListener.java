package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindNodeListener implements ActionListener {
   final FindDialog this$0;

   FindNodeListener(FindDialog this$0) {
      this.this$0 = this$0;
   }

   /**
    * Clears the status label, then searches the tree for a node or, when the dialog shows the
    * result table, searches that table instead.
    */
   public void actionPerformed(ActionEvent e) {
      int mode = BuildMode.getModeCode();
      this.this$0._statusLabel.setText("");
      boolean isFindResultTable = this.this$0._isFindResultTable;
      // nothing is searched unless the mode code is zero
      if (mode == 0) {
         if (!isFindResultTable) {
            this.this$0.findNode();
            if (mode == 0) {
               return;
            }
         }

         this.this$0.findResultTable();
      }

   }
}
