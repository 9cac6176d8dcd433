/*
 * Keeps the watch panel's saved column widths in step with the table. On every preferredWidth
 * change, it copies each column's preferred width into an array and assigns that array to the
 * panel's _columnWidth.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumnModel;

class ColumnWidthChangeListener
  implements PropertyChangeListener
{
  final WatchPanel panel;
  private int columnCount;
  private int[] width;

  ColumnWidthChangeListener(WatchPanel watchPanel)
  {
    this.panel = watchPanel;

    // The array length is fixed here, so the table must not gain columns after this listener is
    // built.
    this.columnCount = WatchPanel._watchTable.getColumnCount();
    this.width = new int[this.columnCount];
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    if (evt.getPropertyName().equals("preferredWidth")) {
      TableColumnModel columnModel = WatchPanel._watchTable.getColumnModel();

      int columnSize = columnModel.getColumnCount();

      for (int i = 0; i < columnSize; i++)
      {
        this.width[i] = columnModel.getColumn(i).getPreferredWidth();
        if (arrayOfInt != null)
        {
          return;
        }
      }

      // The same array instance is assigned each time, so the panel sees later updates through it.
      this.panel._columnWidth = this.width;
    }
  }
}
