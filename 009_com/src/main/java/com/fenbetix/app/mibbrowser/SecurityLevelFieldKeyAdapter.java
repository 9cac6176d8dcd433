/*
 * Calls the dialog's setSecurityLevelIndex on every key release, whatever key was released,
 * passing none of the event details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SecurityLevelFieldKeyAdapter extends KeyAdapter {
  final SnmpV3ParamsDialog dialog;

  SecurityLevelFieldKeyAdapter(SnmpV3ParamsDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void keyReleased(KeyEvent e) {
    dialog.setSecurityLevelIndex();
  }
}
