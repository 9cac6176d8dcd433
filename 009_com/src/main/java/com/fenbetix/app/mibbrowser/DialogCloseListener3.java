/*
 * Disposes the held router settings dialog whenever the bound action fires, releasing its native
 * window resources; nothing else changes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * {@link ActionListener} that closes the {@link RouterSettingsDialog}.
 */
class DialogCloseListener3 implements ActionListener {
  final RouterSettingsDialog this$0;

  DialogCloseListener3(RouterSettingsDialog dialog) {
    this$0 = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this$0.dispose();
  }

}
