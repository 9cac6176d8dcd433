package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action event refreshes the panel's mode-dependent controls.
 */
class ModeChangeListener implements ActionListener
{
   ModeChangeListener(AuthUrlHost panel) {
      this.panel = panel;
   }

   final AuthUrlHost panel;

   public void actionPerformed(ActionEvent e) {
      panel.updateModeControls();
   }
}
