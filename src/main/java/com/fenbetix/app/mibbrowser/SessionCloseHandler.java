/*
 * Calls endAllSessions on the given polling table panel whenever a close operation fires, whatever
 * the mouse event.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class SessionCloseHandler implements CloseListener {
  final PollingTablePanel panel;

  SessionCloseHandler(PollingTablePanel panel) {
    this.panel = panel;
  }

  @Override
  public void closeOperation(MouseEvent MouseEvent) {
    panel.endAllSessions();
  }
}
