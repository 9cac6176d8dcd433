/*
 * Text-field cell editor for tables on an address panel that commits only values Integer.parseInt
 * accepts; other text brings up an error dialog over the panel and throws the edit away.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class IntegerCellEditor extends DefaultCellEditor
{
   IntegerCellEditor( AddressPanel addresspanel, JTextField jtextfield )
   {
      super( jtextfield );
      owner = addresspanel;
   }

   @Override
   public boolean stopCellEditing()
   {
      // The value is a String because the editor wraps a JTextField; an empty cell, text such as
      // 12a, or a number beyond int range such as 3000000000 all fail to parse.
      String s = (String)getCellEditorValue();
      try
      {
         Integer.parseInt( s );
      } catch( NumberFormatException numberformatexception )
      {
         JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Invalid value.\nAn Integer is expected."),"Error", JOptionPane.ERROR_MESSAGE);
         // Cancelling before returning false ends the edit and drops the typed text, so the cell
         // keeps its previous value.
         cancelCellEditing();
         return false;
      }
      return super.stopCellEditing();
   }

   final AddressPanel owner;
}
