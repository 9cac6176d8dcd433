/*
 * Asks MibBrowserMain to show the raw result data, logging any exception through Logger2 so it
 * does not propagate out of the handler.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowRawDataListener implements ActionListener {
   public void actionPerformed(ActionEvent event) {
      try {
         MibBrowserMain.showRawData();
      } catch (Exception e) {
         Logger2.error(e);
      }

   }
}
