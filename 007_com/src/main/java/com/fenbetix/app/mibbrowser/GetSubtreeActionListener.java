/*
 * Action listener that sends the "getsubtree" command string to
 * MibBrowserController.dispatchAction and ignores the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Get subtree action.
 */
final class GetSubtreeActionListener implements ActionListener {

  public void actionPerformed(ActionEvent e) {
    MibBrowserController.dispatchAction("getsubtree");
  }

}
