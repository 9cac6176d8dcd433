/*
 * Queues a new LogWindow to run on the Swing event thread each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class LaunchListener2 implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    SwingUtilities.invokeLater(new LogWindow());
  }
}
