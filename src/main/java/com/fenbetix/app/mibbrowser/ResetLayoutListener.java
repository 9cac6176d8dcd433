package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetLayoutListener implements ActionListener {
   final FindDialog this$0;

   ResetLayoutListener(FindDialog this$0) {
      this.this$0 = this$0;
   }

   /**
    * Restores the original content pane, size and default Find button; validate and repaint then
    * lay out and show the swapped pane.
    */
   public void actionPerformed(ActionEvent e) {
      this.this$0.setContentPane(this.this$0._mainContentPane);
      this.this$0.setSize(FindDialog.SIZE_1);
      this.this$0.getRootPane().setDefaultButton(this.this$0._findButton);
      this.this$0.validate();
      this.this$0.repaint();
   }
}
