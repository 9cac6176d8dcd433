/*
 * Empties the shared result model and removes any per-row foreground colours from the result
 * table, logging any exception instead of letting it propagate out of the handler.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearResultListener implements ActionListener {
   public void actionPerformed(ActionEvent event) {
      try {
         MibBrowserMain._resultModel.clear();
         MibBrowserMain._resultTable.removeRowForegroundColor();
      } catch (Exception e) {
         Logger2.error(e);
      }

   }
}
