/*
 * Forwards mouse presses and releases to SnmpTableView.showPopupIfTriggered. Both are needed
 * because the Swing popup trigger comes on press on some platforms and on release on others.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseAdapter extends MouseAdapter
{
  final SnmpTableView owner;

  @Override
  public void mousePressed(MouseEvent event)
  {
    SnmpTableView.showPopupIfTriggered(this.owner, event);
  }

  @Override
  public void mouseReleased(MouseEvent event)
  {
    SnmpTableView.showPopupIfTriggered(this.owner, event);
  }

  TableMouseAdapter(SnmpTableView snmpTableView)
  {
    this.owner = snmpTableView;
  }
}
