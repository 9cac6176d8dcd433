/*
 * Text cell editor that accepts the typed text only if InetAddress.getByName resolves it. A
 * literal address or a resolvable host name passes. A failure shows an error dialog, cancels the
 * edit and keeps the old value.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class IpAddressCellEditor extends DefaultCellEditor {

   final MibBrowserOptionsDialog dialog;

   IpAddressCellEditor(MibBrowserOptionsDialog dialog,JTextField tf) {
      super(tf);
      this.dialog = dialog;
   }

   public boolean stopCellEditing() {
      String s = (String) getCellEditorValue();

      try {
         // A host name may trigger a name lookup here before the edit completes. An empty string
         // resolves to the loopback address and is accepted.
         InetAddress.getByName(s);
      } catch (UnknownHostException e) {
         JOptionPane.showMessageDialog(dialog,MibBrowserUtil.getString(
               "Invalid value.\nAn IP address is expected."),"Error",
               JOptionPane.ERROR_MESSAGE);
         cancelCellEditing();
         return false;
      }

      return super.stopCellEditing();
   }

}
