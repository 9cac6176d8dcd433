/*
 * Shows the options dialog, logging any exception it throws instead of letting it reach the Swing
 * event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      try {
         MibBrowserMenus.showOptionsDialog();
      } catch (Exception ex) {
         Logger2.error(ex);
      }

   }
}
