/*
 * Listener that opens a router settings dialog owned by the settings dialog and given its router
 * list, then sizes it, centers it on the main frame and shows it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenRouterListAction
  implements ActionListener
{
  final SettingsDialog settingsDialog;
  
  OpenRouterListAction(SettingsDialog settingsDialog)
  {
    this.settingsDialog = settingsDialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    javax.swing.JDialog frame = new com.fenbetix.app.mibbrowser.RouterSettingsDialog(settingsDialog, settingsDialog._routers);
    
    // pack runs before centering so that the position is worked out from the dialog's final size.
    frame.pack();
    com.valnedor.SwingUtils.centerOnFrame(MainFrame.getFrame(), frame);
    frame.setVisible(true);
  }
}
