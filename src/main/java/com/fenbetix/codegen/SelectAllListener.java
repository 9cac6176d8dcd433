/*
 * Checks every checkbox in a SelectionDialog's _checkBoxes list when an action fires.
 */
package com.fenbetix.codegen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener
{

   final SelectionDialog dialog;
   SelectAllListener(SelectionDialog dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Invoked when an action occurs.
    * 
    * @param e the event
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Entries must be CheckBoxItem; any other element type throws ClassCastException when cast.
      for(int i = 0;i<dialog._checkBoxes.size();i++)
      {
         ((CheckBoxItem)dialog._checkBoxes.get(i))._box.setSelected(true);
      }
   }

}
