package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the dialog's apply step on every action from its source.
 */
class ApplyListener implements ActionListener {
   final TrapTemplatePanel this$0;

   ApplyListener(TrapTemplatePanel dialog) {
      this.this$0 = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.this$0.doApply();
   }
}
