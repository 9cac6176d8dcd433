/*
 * Forwards each close callback to the owning panel's closeSession and ignores the mouse event.
 */
package com.fenbetix.app.mibbrowser.hostinfo;


import java.awt.event.MouseEvent;

class CloseListener implements com.fenbetix.util.CloseListener {
  final DeviceSnapshotPanel session;

  CloseListener(DeviceSnapshotPanel session) {
    this.session = session;
  }

  public void closeOperation(MouseEvent e) {
    this.session.closeSession();
  }
}
