/*
 * Opens a TableSaveDialog for the shared result model, but only when the model holds at least one
 * row; an empty result does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowResultDialogListener implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      if (MibBrowserMain._resultModel.getRowCount() > 0) {
         new TableSaveDialog(MibBrowserMain._resultModel);
      }

   }
}
