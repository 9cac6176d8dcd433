/*
 * Starts a walk by passing "walk" to MibBrowserViews.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WalkActionListener
  implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    MibBrowserViews.goAction("walk");
  }
}
