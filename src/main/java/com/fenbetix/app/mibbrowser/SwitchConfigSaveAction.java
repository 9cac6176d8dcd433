/*
 * Validates the settings dialog, then writes its interval and, when getModeCode() returns 0, its
 * router list to SwitchConfig and calls save(). If no SwitchConfig instance exists, the dialog
 * just closes. Each router entry is read as a host, optionally followed by its community in
 * parentheses.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import com.fenbetix.util.Logger2;

/**
 * Copies the dialog fields into the shared SwitchConfig and closes the dialog. Nothing happens
 * unless check() passes.
 */
class SwitchConfigSaveAction
  implements ActionListener
{
  SwitchConfigSaveAction(SettingsDialog settingsDialog)
  {
    this.settingsDialog = settingsDialog;
  }
  
  final SettingsDialog settingsDialog;
  @Override
  public void actionPerformed(ActionEvent e)
  {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
    if (settingsDialog.check()) {
      SwitchConfig config = SwitchConfig.getInstance();
      if (config == null) {
        settingsDialog.dispose();
        return;
      }
      config.setInterval(settingsDialog._intervalField.getText().trim());
      int cnt = settingsDialog._routers.getItemCount();
      if (b == 0) {
        // When the router list is empty, the stored hosts are left unchanged.
        if (cnt > 0) {
          String[] hosts = new String[cnt];
          String[] comms = new String[cnt];
          for (int i = 0; i < cnt; i++) {
            String host = settingsDialog._routers.getItemAt(i).toString();
            String comm = "public";
            int nIndex = host.indexOf("(");
            if (nIndex > 0) {
              comm = host.substring(nIndex + 1, host.indexOf(")", nIndex)).trim();
              host = host.substring(0, nIndex).trim();
            }
            hosts[i] = host;
            comms[i] = comm;
          }
          // hosts and comms are parallel, so index i of both describes one router.
          config.setHosts(hosts, comms);
        }
        try {
          config.save();
        }
        catch (IOException ex) {
          // A failed save is only logged, and the dialog still closes below.
          Logger2.error("Can't save switch config");
        }
      }
      
      settingsDialog.dispose();
    }
  }
}
