/*
 * On any action event, calls ConnectionManager.doCiscoDeviceSnapshot, ignoring the event's
 * details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotActionListener2 implements ActionListener {
  public void actionPerformed(ActionEvent evt) {
    ConnectionManager.doCiscoDeviceSnapshot();
  }
}
