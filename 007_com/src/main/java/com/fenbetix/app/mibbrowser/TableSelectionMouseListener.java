/*
 * On mouse press, enables the owner's action button when zero or one row is selected. With more
 * than one row it is disabled, and while MainFrame.controlFlag is 0 the method returns with it
 * left disabled.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableSelectionMouseListener extends MouseAdapter
{
  final SuffixPanel owner;

  TableSelectionMouseListener(SuffixPanel owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e)
  {
	  int b=MainFrame.controlFlag;
    int cnt = owner.table.getSelectedRowCount();
    if (cnt > 1)
    {
      owner.actionButton.setEnabled(false);
      
      if(b==0){
    	  return;
      }
    }
    owner.actionButton.setEnabled(true);
  }
}
