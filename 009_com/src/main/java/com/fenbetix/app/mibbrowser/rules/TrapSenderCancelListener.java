/*
 * Closes the trap sender by disposing the dialog returned by getTrapSenderDialogAlt, without
 * storing any trap data on the rule editor.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderCancelListener implements ActionListener {
   final TrapSenderButtonsExtension buttons;

   TrapSenderCancelListener(TrapSenderButtonsExtension buttons) {
      this.buttons = buttons;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      TrapSenderButtonsExtension.getTrapSenderDialogAlt().dispose();
   }
}
