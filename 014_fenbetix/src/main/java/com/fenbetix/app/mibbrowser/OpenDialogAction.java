/*
 * Responds to an action by constructing a BrowserDialog over the main frame, and logs any
 * exception instead of rethrowing it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogAction implements ActionListener {
   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         new BrowserDialog(MainFrame.getFrame());
      } catch (Exception e) {
         Logger.error(e);
      }

   }
}
