/*
 * Queues a new TreeDialogTask to run later on the Swing event thread each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class NewBrowserWindowAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      SwingUtilities.invokeLater(new TreeDialogTask());
   }
}
