/*
 * Action listener that opens a new WatchDialog owned by the given WatchItemDialog and hands it
 * that dialog's actions object.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWatchAction implements ActionListener {
  final WatchItemDialog window;

  OpenWatchAction(WatchItemDialog window) {
    this.window = window;
  }

  public void actionPerformed(ActionEvent e) {
    new WatchDialog(window, window.actions).setVisible(true);
  }
}
