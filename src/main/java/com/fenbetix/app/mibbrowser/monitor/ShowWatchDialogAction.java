/*
 * Opens the modal SettingsDialog centred on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWatchDialogAction implements ActionListener {
   final WatchPanel watchPanel;

   ShowWatchDialogAction(WatchPanel watchPanel) {
      this.watchPanel = watchPanel;
   }

   public void actionPerformed(ActionEvent e) {
      SettingsDialog dlg = new SettingsDialog(MainFrame.getFrame(), true);
      // Packing before centring means the position is worked out from the final size. Because the
      // dialog is modal, setVisible then blocks until it closes.
      dlg.pack();
      SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
      dlg.setVisible(true);
   }
}
