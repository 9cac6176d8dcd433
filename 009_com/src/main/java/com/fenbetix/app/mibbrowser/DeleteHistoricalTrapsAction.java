/*
 * Shows a DeleteTrapsDialog titled "Delete Historical Traps", centred on the main frame, whenever
 * the action fires; all the deleting is done inside the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.DeleteTrapsDialog;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteHistoricalTrapsAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent event)
  {
    DeleteTrapsDialog dialog = new DeleteTrapsDialog(MainFrame.getFrame(), true, "Delete Historical Traps");
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
  }
}
