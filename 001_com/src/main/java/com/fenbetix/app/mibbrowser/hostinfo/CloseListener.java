package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.CloseOperationListener;

import java.awt.event.MouseEvent;

/**
 * Passes the close action on to the panel it was built for.
 */
class CloseListener implements CloseOperationListener {
  final DeviceSnapshotPanel session;

  CloseListener(DeviceSnapshotPanel session) {
    this.session = session;
  }

  public void closeOperation(MouseEvent e) {
    this.session.closeSession();
  }
}
