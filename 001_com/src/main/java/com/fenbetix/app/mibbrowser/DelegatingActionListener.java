/*
 * Listens for an action and passes the owning AboutDialog to AboutDialog.hideAbout, which the
 * dialog uses to close itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener
 implements ActionListener
{
  final AboutDialog owner;

  public void actionPerformed(ActionEvent e)
  {
    AboutDialog.hideAbout(this.owner);
  }

  DelegatingActionListener(AboutDialog dialog)
  {
    this.owner = dialog;
  }
}
