/*
 * Text cell editor that lets editing finish only when the text parses as a Java int, such as "42"
 * or "-7". Input like "4.2", "" or "3000000000" (beyond the int range) shows an error dialog, and
 * the edit is cancelled.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class IntegerCellEditor extends DefaultCellEditor {

   final MibBrowserOptionsDialog dialog;

   IntegerCellEditor(MibBrowserOptionsDialog dialog,JTextField tf) {
      super(tf);
      this.dialog = dialog;
   }

   public boolean stopCellEditing() {
      String s = (String) getCellEditorValue();

      try {
         Integer.parseInt(s);
      } catch (NumberFormatException e) {
         JOptionPane.showMessageDialog(dialog,MibBrowserUtil.getString(
               "Invalid value.\nAn Integer is expected."),"Error",
               JOptionPane.ERROR_MESSAGE);
         // Cancelling discards the typed text, so the cell keeps its old value. Returning false
         // reports that the edit did not stop normally.
         cancelCellEditing();
         return false;
      }
      return super.stopCellEditing();
   }
}
