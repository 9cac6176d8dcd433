/*
 * Action listener that queues a MibTreeDialogTask with invokeLater, so the task runs on the event
 * thread after the current event finishes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Open MibTreeDialog
 */
final class OpenDialogActionListener implements ActionListener
{

  public void actionPerformed(ActionEvent e) {
    SwingUtilities.invokeLater(new MibTreeDialogTask());
  }

}
