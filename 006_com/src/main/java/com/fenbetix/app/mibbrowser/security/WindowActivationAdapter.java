/*
 * Queues a FocusRequestTask on each window activation, and that task reaches the dialog through
 * the static getDialog accessor.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class WindowActivationAdapter extends WindowAdapter {
   private final ChangePasswordDialog dialog;

   WindowActivationAdapter(ChangePasswordDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void windowActivated(WindowEvent e) {
      // invokeLater runs the focus request after the current activation event has finished.
      SwingUtilities.invokeLater(new FocusRequestTask(this));
   }

   static ChangePasswordDialog getDialog(WindowActivationAdapter adapter) {
      return adapter.dialog;
   }
}
