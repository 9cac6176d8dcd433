/*
 * Empties the shared result model and removes the result table's row foreground colouring, logging
 * any exception instead of propagating it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearResultAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      try {
         MibBrowserMain._resultModel.clear();
         MibBrowserMain._resultTable.removeRowForegroundColor();
      } catch (Exception ex) {
         Logger2.error(ex);
      }

   }
}
