/*
 * Opens a SaveDataDialog on the result model only when the model has at least one row; an empty
 * result does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowResultViewerAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      if(MibBrowserMain._resultModel.getRowCount() > 0) {
         new SaveDataDialog(MibBrowserMain._resultModel);
      }

   }
}
