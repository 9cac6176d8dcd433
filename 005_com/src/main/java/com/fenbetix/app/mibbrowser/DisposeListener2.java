/*
 * Closes the given SuffixDialog by disposing it when the bound action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener2 implements ActionListener {
   final SuffixDialog dialog;

   DisposeListener2(SuffixDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      this.dialog.dispose();
   }
}
