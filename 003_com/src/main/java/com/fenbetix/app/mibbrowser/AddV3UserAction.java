/*
 * Adds an SNMPv3 user from a dialog. When the user confirms, the entered values are registered
 * with the AlarmPanel's trapd GUI and then appended as a row to the shared GridTable, whose model
 * must be a DefaultTableModel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AddV3UserAction implements ActionListener {

  final SnmpSettingsPanel panel;
  private com.valnedor.GridTable   _table;

  public AddV3UserAction(SnmpSettingsPanel snmpSettingsPanel1,
                         com.valnedor.GridTable resultTable1) {
    this.panel = snmpSettingsPanel1;
    _table = resultTable1;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // The dialog edits this object in place, and its fields are read back below only after a
    // confirmed close.
    V3UserInfo info = new V3UserInfo("");
    V3UserDialog dialog = new V3UserDialog(panel._parent, true, info);

    com.valnedor.SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);    
    if (dialog.isOk()) {
      DefaultTableModel model = (DefaultTableModel)_table.getModel();
      Vector data = new Vector();

      data.add(info.getUsername());
      data.add(info.getAuth());
      data.add(info.getAuthPasswd());
      // The table shows the privacy label from PRIVITEMS, while addV3Params receives the raw
      // index.
      data.add(SnmpSettingsPanel.PRIVITEMS[info.getPriv()]);
      data.add(info.getPrivPasswd());
      data.add(info.getSecurityLevel());
      
      // map the dialog's auth name to the protocol name used by the trap receiver
      String auth = info.getAuth();
      // Any other value, including null, falls through to HMAC-SHA-1; for example "SHA384" becomes
      // "SHA-384".
      if("MD5".equals(auth)) {
        auth = "HMAC-MD5";
      } else if("SHA256".equals(auth)) {
        auth = "SHA-256";
      }else if ("SHA224".equals(auth)) {
        auth = "SHA-224";
      }else if ("SHA384".equals(auth)) {
        auth = "SHA-384";
      }else if ("SHA512".equals(auth)) {
        auth = "SHA-512";
      } else {
        auth = "HMAC-SHA-1";
      }
      
      AlarmPanel.getTrapdGUI().addV3Params(info.getUsername(), auth, info.getAuthPasswd(), 
        info.getPriv(), info.getPrivPasswd(), null);
      
      model.addRow(data);
    }
  
  }
  
}
