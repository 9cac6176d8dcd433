/*
 * Table model listener that, after any change to the result table's model, shows the save and open
 * buttons only in the default column layout and sets its first three column widths again.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class ColumnWidthListener
  implements TableModelListener
{
  @Override
  public void tableChanged(TableModelEvent e)
  {
    MibBrowserController.saveButton.setVisible(!VarBindTableModel.altColumns);
    MibBrowserController.openButton.setVisible(!VarBindTableModel.altColumns);
    if (!VarBindTableModel.altColumns) {
      // Widths are 50, 350 and 30 for columns 0 to 2, so the model needs at least three columns
      // whenever altColumns is false.
      MibBrowserController.resultTable.getColumnModel().getColumn(0).setPreferredWidth(50);

      MibBrowserController.resultTable.getColumnModel().getColumn(1).setPreferredWidth(350);

      MibBrowserController.resultTable.getColumnModel().getColumn(2).setPreferredWidth(30);
    }
  }
}
