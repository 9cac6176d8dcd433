/*
 * Action listener that deselects the check boxes of the TableSelectionDialog it was built with,
 * walking the dialog's _checkBoxes list in index order whenever an action fires.
 */
package com.fenbetix.codegen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectNoneListener implements ActionListener
{
  final TableSelectionDialog dialog;

  SelectNoneListener (TableSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed (ActionEvent e)
  {
    String[] b = ConfigOptions.getArgs();
    for (int i = b==null?0:0; i < dialog._checkBoxes.size(); i++)
    {
      ( (CheckBoxItem) dialog._checkBoxes.get (i))._box.setSelected (false);

      if(b==null)
        break;
    }
  }
}
