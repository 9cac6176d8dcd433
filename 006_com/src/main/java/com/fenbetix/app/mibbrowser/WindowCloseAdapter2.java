/*
 * When the window is closing, disposes the dialog held in TrapConfigPanel's static field and
 * clears that field, so it no longer refers to the disposed window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {
  private final TrapConfigPanel panel;

  WindowCloseAdapter2(TrapConfigPanel tcp) {
    this.panel = tcp;
  }

  public void windowClosing( WindowEvent evt) {
    TrapConfigPanel.dialog.dispose();
    TrapConfigPanel.dialog = null;
  }
}
