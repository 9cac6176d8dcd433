/*
 * Action that calls reload on the SnmpTableView given to its constructor each time it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener
  implements ActionListener
{
  final SnmpTableView view;

  ReloadActionListener(SnmpTableView view)
  {
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.view.reload();
  }
}
