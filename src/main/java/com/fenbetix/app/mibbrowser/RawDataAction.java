/*
 * Shows the raw data view through MibBrowserMain.showRawData, logging any exception instead of
 * passing it to the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RawDataAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      try {
         MibBrowserMain.showRawData();
      } catch (Exception ex) {
         Logger2.error(ex);
      }

   }
}
