/*
 * Disposes the given FindDialog whenever the component this listener is attached to fires an
 * action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseWindowListener implements ActionListener {
   final FindDialog dialog;

   CloseWindowListener(FindDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      this.dialog.dispose();
   }
}
