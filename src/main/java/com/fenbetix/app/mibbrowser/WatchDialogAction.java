package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class WatchDialogAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Queues a NetworkDiscoveryRunnable to run later on the event thread.
      SwingUtilities.invokeLater(new NetworkDiscoveryRunnable());
   }
}
