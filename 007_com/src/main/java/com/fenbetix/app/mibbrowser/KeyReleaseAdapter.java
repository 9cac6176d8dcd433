/*
 * Calls the trap sender dialog's updateSecurityLevel after every key release in the component it
 * listens to.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseAdapter extends KeyAdapter {
  final SnmpV3TrapSenderDialog owner;

  KeyReleaseAdapter(SnmpV3TrapSenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public void keyReleased(KeyEvent event) {
    owner.updateSecurityLevel();
  }
}
