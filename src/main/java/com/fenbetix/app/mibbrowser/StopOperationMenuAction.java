/*
 * Stops the result table's running operation, logging any exception rather than letting it reach
 * the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOperationMenuAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      try {
         MibBrowserMain.stopResultTableOperation();
      } catch (Exception ex) {
         Logger2.error(ex);
      }

   }
}
