/*
 * On each key release, of any key, asks the dialog to run setSecurityLevelIndex; the KeyEvent
 * itself is not read.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SecurityLevelKeyReleaseAdapter extends KeyAdapter {
  final SnmpV3ParamsDialog dialog;

  SecurityLevelKeyReleaseAdapter(SnmpV3ParamsDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void keyReleased(KeyEvent e) {
    dialog.setSecurityLevelIndex();
  }
}
