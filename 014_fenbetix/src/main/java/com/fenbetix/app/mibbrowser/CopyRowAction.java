/*
 * Copies the second column of the selected table row in a SwitchPortPanel2 to the system
 * clipboard, or shows a message when no row is selected.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class CopyRowAction
  implements ActionListener
{
  final SwitchPortPanel2 owner;

  CopyRowAction(SwitchPortPanel2 owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    boolean skip = MainFrame.skipChecks;
    if ((!skip) && (this.owner.table.getSelectedRow() >= 0))
    {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

      int i = this.owner.table.getSelectedRow();
      String str = this.owner.table.getValueAt(i, 1).toString();
      // Cuts the text at the first "!@#" marker, so "abc!@#xyz" is copied as "abc". A marker at
      // position 0 is kept, because j must be greater than 0.
      int j = str.indexOf("!@#");
      if (j > 0) {
        str = str.substring(0, j);
      }
      clipboard.setContents(new StringSelection(str), null);
    }
    else
    {
      // Type 0 is JOptionPane.ERROR_MESSAGE. Both the title and the text pass through
      // MibBrowserUtil.getString.
      JOptionPane.showMessageDialog(this.owner.table, MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), 0);
    }
  }
}
