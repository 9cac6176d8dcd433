/*
 * Adapter holding one settings panel and handing each action event to it; the event object itself
 * is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action event refreshes the panel's mode-dependent controls.
 */
class ModeChangeListener implements ActionListener
{
   ModeChangeListener(SmtpSettingsPanel2 panel) {
      this.panel = panel;
   }

   final SmtpSettingsPanel2 panel;

   public void actionPerformed(ActionEvent e) {
      // Any source may share this listener, since only the panel is consulted.
      panel.updateModeControls();
   }
}
