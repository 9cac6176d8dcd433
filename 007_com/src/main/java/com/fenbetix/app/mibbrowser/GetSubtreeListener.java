/*
 * Forwards any action to the controller as the getsubtree command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetSubtreeListener implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    MibBrowserController.dispatchAction("getsubtree");
  }
}
