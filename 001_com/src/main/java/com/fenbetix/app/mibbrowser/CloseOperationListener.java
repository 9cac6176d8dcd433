/*
 * Close callback that ignores the mouse event and calls stopAction on the wrapped panel's host.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

import com.fenbetix.util.CloseListener;

class CloseOperationListener implements CloseListener {
  final DialogPanelWrapper owner;

  CloseOperationListener(DialogPanelWrapper p) {
    owner = p;
  }


  public void closeOperation(MouseEvent event) {
    owner.host.stopAction();
  }
}
