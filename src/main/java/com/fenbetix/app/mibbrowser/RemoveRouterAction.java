/*
 * Listener that removes the currently selected router from the settings dialog's router list.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRouterAction
  implements ActionListener
{
  final SettingsDialog settingsDialog;
  
  RemoveRouterAction(SettingsDialog settingsDialog)
  {
    this.settingsDialog = settingsDialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    int nIndex = settingsDialog._routers.getSelectedIndex();
    
    // A negative index means nothing is selected, so a click with no selection changes nothing.
    if (nIndex >= 0) {
      settingsDialog._routers.removeItemAt(nIndex);
    }
  }
}
