/*
 * Queues the trap receiver start with SwingUtilities.invokeLater instead of running it inside the
 * listener call.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class StartTrapReceiverAction2 implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent event)
  {
    SwingUtilities.invokeLater(new StartTrapReceiverTask2(this));
  }
}
