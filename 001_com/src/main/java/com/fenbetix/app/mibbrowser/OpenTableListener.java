/*
 * Opens a SaveDataDialog for the shared result table model when an action fires, and does nothing
 * while that model has no rows.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenTableListener implements ActionListener
{
  public void actionPerformed(ActionEvent enventobject)
  {
	  if (MibBrowserPanel.getResultTableModel().getRowCount() > 0)
          new SaveDataDialog(MibBrowserPanel.getResultTableModel());
  }
}
