/*
 * Queues a new TrapSenderRunner on the Swing event thread for the trap node that MibBrowserMenus
 * holds as selected at click time.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class TrapDialogAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      SwingUtilities.invokeLater(new TrapSenderRunner(MibBrowserMenus._selectedTrapNode));
   }
}
