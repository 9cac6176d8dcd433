package com.fenbetix.app.mibbrowser.cisco;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Enables the edit button on a mouse press, but disables it while more than one table row is
 * selected.
 */
class RowSelectionMouseAdapter extends MouseAdapter
{
  private final AboutOkListener panel;

  RowSelectionMouseAdapter(AboutOkListener panel)
  {
    this.panel = panel;
  }

  public void mousePressed(MouseEvent e)
  {
    // Only when MainFrame.controlFlag is 0 does a multi-row selection disable the button; every
    // other press enables it.
    if (MainFrame.controlFlag == 0)
    {
      if (AboutOkListener.getTable(this.panel).getSelectedRowCount() > 1) {
        AboutOkListener.getEditButton(this.panel).setEnabled(false);
        if (MainFrame.controlFlag == 0) return; 
      }
    }
    AboutOkListener.getEditButton(this.panel).setEnabled(true);
  }
}
