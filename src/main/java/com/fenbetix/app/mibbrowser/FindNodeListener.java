/*
 * Clears the FindDialog status label and then runs one search. The tree search runs when the
 * dialog is not set for the result table, and the result-table search runs when it is.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindNodeListener implements ActionListener {
   final FindDialog dialog;

   FindNodeListener(FindDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      int mode = BuildMode.getModeCode();
      this.dialog._statusLabel.setText("");
      boolean isFindResultTable = this.dialog._isFindResultTable;
      // nothing is searched unless the mode code is zero
      if (mode == 0) {
         if (!isFindResultTable) {
            // When the flag is false, findNode runs and the method returns straight away, so
            // findResultTable is reached only for a result-table dialog.
            this.dialog.findNode();
            if (mode == 0) {
               return;
            }
         }

         this.dialog.findResultTable();
      }

   }
}
