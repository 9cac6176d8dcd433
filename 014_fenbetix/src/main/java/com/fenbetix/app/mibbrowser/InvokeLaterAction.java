/*
 * On each action event, queues a RefreshTask built from this listener onto the Swing event thread,
 * so it runs after pending events.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class InvokeLaterAction
  implements ActionListener
{
  final SwitchPortWindow owner;

  InvokeLaterAction(SwitchPortWindow owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    SwingUtilities.invokeLater(new RefreshTask(this));
  }
}
