/*
 * On every mouse press, disables the owner panel's single-selection item when more than one table
 * row is selected and enables it otherwise. Both the table and the item are reached through
 * HistoryTablePanel's static accessors.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionMouseListener extends MouseAdapter
{
  final HistoryTablePanel owner;
  RowSelectionMouseListener(HistoryTablePanel owner1)
  {
      owner = owner1;
  }

  public void mousePressed(MouseEvent e)
  {
    if(HistoryTablePanel.getTable(owner).getSelectedRowCount() > 1)
    {
        HistoryTablePanel.getSingleSelectionItem(owner).setEnabled(false);
        return;
    } else
    {
        HistoryTablePanel.getSingleSelectionItem(owner).setEnabled(true);
        return;
    }
  }

}
