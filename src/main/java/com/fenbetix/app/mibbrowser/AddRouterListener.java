/*
 * Handles the add-router action: reads the router address and community from the dialog, fetches
 * that router's ARP table through ArpScanner, and adds a list entry on success or warns on a null
 * result, then closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddRouterListener implements ActionListener {
  final RouterSettingsDialog dialog;

  AddRouterListener(RouterSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // All of the action runs only when RuntimeState.getState() returns null; otherwise the click
    // does nothing and the dialog stays open.
    String[] sArr1 = RuntimeState.getState();
    String router = dialog._addressField.getText().trim();
    if (sArr1 == null) {
      // A blank address skips the query and only closes the dialog.
      if (router.length() > 0) {
        String addr = dialog._commField.getText().trim();
        // An empty community defaults to "public".
        if (sArr1 == null && addr.length() == 0) {
          addr = "public";
        }
        VarBind[] arpVariables = ArpScanner.getArpTable(router, addr);
        if (sArr1 != null) {
          return;
        }
        // After this warning the method returns, so the dialog stays open for another attempt.
        if (arpVariables == null) {
          javax.swing.JOptionPane.showMessageDialog(dialog.getOwner(),
                                        "No data available from the SNMP agent",
                                        MibBrowserUtil.getString("Warning"),
                                        JOptionPane.WARNING_MESSAGE);
          return;
        }
        else {
          dialog._routers.addItem(router + " (" + addr + ")");
        }
      }
      dialog.dispose();
    }
  }

}
