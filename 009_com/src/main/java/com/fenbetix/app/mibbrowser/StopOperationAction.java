/*
 * Stops the operation running on the result table, logging any exception with its message instead
 * of letting it reach the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOperationAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      try {
         MibBrowserMain.stopResultTableOperation();
      } catch (Exception ex) {
         String exceptionMessage = ex.getMessage();
         Logger2.error(exceptionMessage, ex);
      }

   }
}
