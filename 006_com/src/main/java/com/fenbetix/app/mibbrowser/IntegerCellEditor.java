/*
 * Table cell editor over a text field that only lets an edit finish when the text parses as an
 * int.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

   class IntegerCellEditor extends DefaultCellEditor{
	   private final DialogWindowHolder holder;
	   
      IntegerCellEditor(DialogWindowHolder holder, JTextField field){
         super(field);
         this.holder = holder;
      }
      
      /**
       * A parse failure shows an error, cancels the edit and returns false. For example, "12a", ""
       * and "3000000000" (beyond int range) are all rejected.
       */
      public boolean stopCellEditing() {
         String str = (String)getCellEditorValue();
         try{
            Integer.parseInt(str);
         }catch(NumberFormatException ee){
            JOptionPane.showMessageDialog(holder, MibBrowserUtil.getString("Invalid value.\nAn Integer is expected."),
						  "Error", JOptionPane.ERROR_MESSAGE);        
            cancelCellEditing();
            return false;
         }
         
         return super.stopCellEditing();
      }
   }
