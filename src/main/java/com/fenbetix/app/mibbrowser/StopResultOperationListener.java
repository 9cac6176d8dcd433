/*
 * Asks MibBrowserMain to stop the result-table operation, logging any exception with its message
 * and stack trace instead of letting it propagate.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopResultOperationListener implements ActionListener {
   public void actionPerformed(ActionEvent event) {
      try {
         MibBrowserMain.stopResultTableOperation();
      } catch (Exception e) {
         Logger2.error(e.getMessage(), e);
      }

   }
}
