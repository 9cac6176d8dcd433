/*
 * Button action handler that passes every action event to the owning TrapTemplatePanel's doApply
 * and ignores the event details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
   final TrapTemplatePanel panel;

   ApplyListener(TrapTemplatePanel dialog) {
      this.panel = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.panel.doApply();
   }
}
