package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetLayoutListener implements ActionListener {
   final FindDialog dialog;

   ResetLayoutListener(FindDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Restores the original content pane, size and default Find button; validate and repaint then
    * lay out and show the swapped pane.
    */
   public void actionPerformed(ActionEvent e) {
      this.dialog.setContentPane(this.dialog._mainContentPane);
      this.dialog.setSize(FindDialog.SIZE_1);
      this.dialog.getRootPane().setDefaultButton(this.dialog._findButton);
      this.dialog.validate();
      this.dialog.repaint();
   }
}
