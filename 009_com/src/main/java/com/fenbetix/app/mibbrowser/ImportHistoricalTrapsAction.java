/*
 * Lets the user choose a time range in a dialog, then loads the stored traps for that range into
 * the shared trap table.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.DbFlags;
import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportHistoricalTrapsAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent event)
  {
    String[] state = RuntimeState.getState();
    TrapTableModel trapTableModel = AppContext.getTrapTableModel();
    TimeRangeDialog dialog = new TimeRangeDialog(MainFrame.getFrame(), true, "Import Historical Traps");
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setVisible(true);
    if (state == null)
    {
      // Cancelling the dialog leaves the table as it was.
      if (!dialog.isOk()) {
        return;
      }
      // The table is cleared before importing, so it holds only the chosen range instead of adding
      // to older rows.
      trapTableModel.clear();
    }
    DbFlags.importDataToTrapTable(trapTableModel, dialog.getTimeRange());
  }
}
