/*
 * On each action, queues a new TrapReceiverRunnable to run later on the Swing event dispatch
 * thread and returns at once.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class EdtLaunchListener
  implements ActionListener
{
  public void actionPerformed(ActionEvent event)
  {
    SwingUtilities.invokeLater(new TrapReceiverRunnable());
  }
}
